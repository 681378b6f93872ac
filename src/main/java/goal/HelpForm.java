package goal;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * screen displays help and game rules
 */
public class HelpForm extends Form implements CommandListener {
	/**
	 * Compared by identity in commandAction, so only this instance's back command returns to the
	 * menu.
	 */
	public Command backCommand = new Command("返回", Command.BACK, 2);
	public GoalMIDlet midlet;
	/**
	 * midlet and menuCanvas stay null until GoalMIDlet.startApp sets them, and commandAction needs
	 * both.
	 */
	public MainMenuCanvas menuCanvas;

	/**
	 * @param title
	 * @param isRule
	 */
	public HelpForm(String title, boolean isRule) {
		super(title);
		// set command listener
		setCommandListener(this);
		addCommand(backCommand);
		// append according to different type
		if (isRule) {
			append("游戏者在游戏主选单中选择开始游戏命令后进入游戏，游戏者要通过控制导航键的左右来确定所要射向球门的位置，一共可以选择3种位置左、中、右。选择方向后按下导航键来确定，接着屏幕下方有力量槽标识。此时再次按下导航键来确定射门所使用的力量，不一定力量大便可以进，而是要施与适当的力量才可以破门。当玩家射门一次后便轮到电脑一方射门，此时玩家要在闪烁的光标在自己球门移动的过程中，判断准确的位置。一但确定就按下导航键，如果玩家所按键的时刻光标所处的方向与电脑的方向一致，则判定球射失。按照足球惯例，游戏中以5球为一个单元，5球双方射门完毕，哪方分数高判定哪方胜利。如双方比分相同则再开始第二个单元。直至分出胜负。每进一个球即得到1分，游戏结束后，程序会根据玩家的分数的高低记录至排行榜中");

		} else {
			append("\n关于:\nwww.gamemaker.example\n");
			

		}
	}

	/**
	 * return to MainMenuCanvas when the user press back key
	 * 
	 * @param command
	 * @param displayable
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			Display.getDisplay(midlet).setCurrent(menuCanvas);
		}
	}

}
