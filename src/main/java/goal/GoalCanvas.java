/*
 * Runs a penalty-shootout game on a fixed 178 by 208 Nokia full-screen canvas. In each round the
 * user picks a side and times a bouncing power bar to shoot, then times a cycling keeper side to
 * save a computer shot. Key presses in keyPressed drive a state machine held in state. Each kick
 * runs playKickAnimation synchronously, forcing ten painted frames, and paint draws whatever the
 * shared frame, position and score fields hold for the current state. A worker thread in run()
 * animates the power bar or the keeper side, and it stops when state moves on or a newer worker
 * replaces it. After five rounds a win raises the level and a draw replays it; a loss records
 * level + 1 in a five-entry ranking kept in the GoalTop5 record store, then returns to the main
 * menu canvas.
 */
package goal;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Fields are written by the key-event thread, by the worker running run() and by paint. Only the
 * save press and the keeper-side step are synchronized on this object. The key handlers follow
 * each change with repaint and serviceRepaints, so the screen matches the fields before they
 * return.
 */
public class GoalCanvas extends FullCanvas implements Runnable {
    /**
     * Zero-based stage counter. The title shows level + 1, a won match adds one, and a draw keeps
     * it. A lost match stores level + 1 as its ranking score, so losing on the first stage records
     * 1.
     */
    private int level;
    GoalMIDlet midlet;
    private DirectGraphics directGraphics;
    private static Image imgKeeper; //守门员图画
    private static Image imgPlayer; //玩家图画
    private static Image imgBackground; // 背景图片
    /**
     * Layout is computed from these fixed sizes, not from the canvas size. With 178 and 208, the
     * resting ball sits at x = 178/2 - 15 = 74 and y = 208/4*3 = 156, and the standing keeper at x
     * = 89 - 18 = 71.
     */
    private int screenWidth = 178; // 屏幕宽度
    private int screenHeight = 208; // 屏幕高度
    /**
     * Holds one of the STATE_ constants. paint and keyPressed both switch on it, and run() keeps
     * looping only while it equals STATE_POWER_METER or STATE_DEFEND.
     */
    private int state; // 当前屏的状态
    /**
     * State to go back to when the pause or exit-confirm screen is left. It is overwritten each
     * time one of those screens opens.
     */
    private int previousState; // 上一次的屏状态
    private int playerScore; // 玩家进球数
    private int opponentScore; // 电脑进球数
    /**
     * Power bar fill in pixels, 0 to 50 in steps of 5 while the meter runs. A shot scores only at
     * 10 to 40 and only against a keeper on a different side. The save phase fixes it at 25.
     */
    private int strength; // 射门力量
    /**
     * Signed step added to strength on each meter tick, +5 or -5. A value of 0 marks a fresh
     * meter, so run() starts upward. A nonzero value survives a pause, so a resumed bar keeps its
     * direction.
     */
    private int strengthStep; // 步进
    /**
     * Exit-confirm choice: 0 for the right-hand cancel label, 1 for the left-hand confirm label.
     * It resets to 0 each time the dialog opens.
     */
    private int menuSelection; // 菜单选择标识
    /**
     * 0 while the user is shooting in the current round, 1 while the user is keeping. The result
     * screen's soft key reads it to decide whether the save phase or the next round follows.
     */
    private int roundPhase; // 回合状态
    /**
     * Ball sprite for the current animation frame. A kick steps from imgBall5 down to imgBall1 as
     * the ball flies, and null hides the ball, as when the keeper catches it.
     */
    private Image ballImage; // 足球的图画，根据其位置和力度而变化
    /**
     * Keeper frame code read by paint during and after a kick. It is -1 before any kick and 40 for
     * standing; other values pick a sheet and cell as paint describes.
     */
    private int keeperFrame = -1; // 守门员的动作对应图片
    /**
     * Player run-up frame 30 to 36, whose units digit picks a 102-pixel cell of imgPlayer. -1
     * hides the player once the ball has been struck.
     */
    private int playerFrame = -1; // 玩家的动作对应图片
    /**
     * Top-left pixel positions used by paint in the kick and result states; playKickAnimation sets
     * them frame by frame.
     */
    private int ballX, ballY, keeperX, keeperY, playerX, playerY; // 足球，守门员，玩家的坐标
    private Date startTime = new Date(); // 时间
    /**
     * Seeded from the construction time, so the computer's sides and keeper speed differ between
     * runs.
     */
    private Random random = new Random(startTime.getTime()); //随机产生方向
    /**
     * In the shooting half this is the computer keeper's random side. In the save half the same
     * field is the user's keeper side, which run() cycles until the save key freezes it. Sides are
     * DIR_LEFT 0, DIR_CENTER 1 and DIR_RIGHT 2.
     */
    private int cpuDirection; //电脑方向
    /**
     * In the shooting half this is the user's chosen side; in the save half it is the computer's
     * random shot side. Either way, a goal needs it to differ from cpuDirection.
     */
    private int playerDirection; //玩家方向
    /**
     * Rounds completed before the current one, 0 to 4. The match ends when a save phase finishes
     * with it at 4, giving five rounds.
     */
    private int roundsPlayed; // 每一场的回合数
    /**
     * Keeper-cycle speed 0 to 2 for the save phase; -1 asks run() to pick a new random speed.
     */
    private int cpuSpeedLevel; // 电脑速度变化
    /**
     * Starting a new thread replaces this reference. An older thread still sleeping in run() then
     * sees the reference differ on its next check and exits, instead of running a second loop
     * beside the new one.
     */
    private volatile Thread worker; // 最近启动的线程，run()的循环只在它上面继续
    private MainMenuCanvas menuCanvas; // 保存主菜单屏对象
    /**
     * Ranking in rank order, highest first, filled from the record store by loadHighScores and
     * updateHighScores. It is public static, so every instance shares one copy and it can be read
     * through the class.
     */
    public static long[] topScores = new long[]{0, 0, 0, 0, 0}; // 用于显示前5名分数列表的数组
    /**
     * Position 0 to 4 where the last lost match entered the ranking. It is -1 when the match did
     * not rank and -6 when reading or writing the store failed; paint shows the table only for 0
     * to 4.
     */
    private int topScoreIndex; // 该局游戏的分数在排行榜中的位置

    // 初始化一些图片资源
    public GoalCanvas(GoalMIDlet midlet, MainMenuCanvas menuCanvas) {
        keeperFrame = -1;
        playerFrame = -1;
        this.midlet = midlet;
        this.menuCanvas = menuCanvas;
        level = 0;
        // The game opens on the stage title, from which soft key 3 starts the first direction
        // choice.
        state = STATE_TITLE;
        try {
            // Images are static and reloaded by each new canvas. If one load throws, the images
            // after it in this list are not loaded by this call.
            imgBackground = Image.createImage("/png/back.png");
            imgBall1 = Image.createImage("/png/ball1.png");
            imgBall2 = Image.createImage("/png/ball2.png");
            imgBall3 = Image.createImage("/png/ball3.png");
            imgBall4 = Image.createImage("/png/ball4.png");
            imgBall5 = Image.createImage("/png/ball5.png");
            imgKeeper = Image.createImage("/png/stand.png");
            imgPlayer = Image.createImage("/png/player.png");
            imgKeeperDive2 = Image.createImage("/png/pu2.png");
            imgKeeperDive1 = Image.createImage("/png/pu1.png");
            imgKeeperDiveMid = Image.createImage("/png/pumid.png");
        } catch (IOException ex) {
            System.out.println("can not create image");
        }
    }

    //游戏结束的时候检查该游戏的分数在排行榜中的位置，并更新列表
    public void updateHighScores() {
        RecordStore recordStore = null;
        // One record is 16 bytes, each holding a 4-bit digit of the score, lowest digit first.
        byte[] bytes = new byte[16];
        try {
            //打开RMS对应的记录
            recordStore = RecordStore.openRecordStore("GoalTop5", true);
            //取得下一条记录的索引
            // Record ids start at 1, and this method deletes and re-creates the store before
            // writing, so the next id minus one is the record count. The records sit in rank order
            // as ids 1 to 5.
            int recordCount = recordStore.getNextRecordID() - 1;
            //下面是初始化TopScores[]分数列表
            for (int i = 0; i < MainMenuCanvas.RANKING_SIZE; i++) {
                // Clearing first means slots with no stored record rank as 0, so with an empty or
                // new store any positive score enters at index 0.
                topScores[i] = 0;
            }
            topScoreIndex = -1; //topScoreIndex表示该局游戏在排行榜中的位置，若未上榜，则其值小于0
            // 读出最高的前5条记录的记录值
            for (int i = 0; i < recordCount && i < MainMenuCanvas.RANKING_SIZE; i++) {
                // Record i + 1 holds rank i, because the store is always rewritten in rank order.
                recordStore.getRecord(i + 1, bytes, 0);
                int score = 0; //转化为下面的long分数
                // Reassembles the digits. For 18, bytes[0] is 2 and bytes[1] is 1, so score = 2 |
                // (1 << 4) = 18.
                for (int j = 0; j < 16; j++) {
                    score |= (bytes[j] << (j * 4));
                }
                topScores[i] = score;
            }
            // Finds the first rank whose score is strictly below the new one, so a tie lands below
            // existing equal scores. With [5, 3, 3, 0, 0] and a new score of 3, i stops at 3 and
            // the table becomes [5, 3, 3, 3, 0]. If no rank is lower, the store is left untouched
            // and topScoreIndex stays -1.
            for (int i = 0; i < MainMenuCanvas.RANKING_SIZE; i++) {
                //如果某一条记录有低于这一分数的，则更新列表（当然也包括新的游戏记录）
                if (topScores[i] < level + 1) {
                    //关闭数据库
                    recordStore.closeRecordStore();
                    //删除数据库
                    RecordStore.deleteRecordStore("GoalTop5");
                    //重新打开数据库
                    recordStore = RecordStore.openRecordStore("GoalTop5", true);
                    //把从第五名开始到插入该局游戏记录的位置依次往后推
                    for (int k = MainMenuCanvas.RANKING_SIZE - 1; k > i; k--) {
                        // Shifts ranks down by one, from the bottom up, so no entry is overwritten
                        // before it is copied; the old fifth score is dropped.
                        topScores[k] = topScores[k - 1];
                    }
                    //把该局游戏记录插入该位置，原来的第五名被挤出列表
                    topScores[i] = level + 1;
                    // Recorded so paint can highlight the new entry in red.
                    topScoreIndex = i;
                    //将以上改变的记录添加到数据库
                    for (int j = 0; j < MainMenuCanvas.RANKING_SIZE; j++) {
                        // Splits each score into 16 nibbles, lowest first, the inverse of the read
                        // loop; 18 becomes 2, 1, then fourteen zeros.
                        for (int k = 0; k < 16; k++) {
                            bytes[k] = (byte) ((topScores[j] >> (k * 4)) & 0x0F);
                        }
                        //写入数据库
                        recordStore.addRecord(bytes, 0, 16);
                    }
                    // Only the first qualifying rank takes the score.
                    break;
                }
            }
            //关闭数据库
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            //发生异常则表示游戏没有上榜
            topScoreIndex = -6;
        }
    }

    // 一次游戏过程的动画效果
    public void playKickAnimation() {
        // 一个开始的动作，数字代表图片的序号，后面的代码以此类推
        keeperFrame = FRAME_KEEPER_STAND;
        // Plays the kick in ten frames, each set into the fields, painted at once and then held
        // for 150 ms: four run-up frames, four flight frames and two aftermath frames, about 1.35
        // s in all. It runs on the calling key-handler thread. state must be STATE_KICK_ANIM so
        // paint draws these fields; the caller sets the result state afterward.
        keeperX = screenWidth / 2 - 18;
        keeperY = 50;
        ballImage = imgBall5;
        ballX = screenWidth / 2 - 15;
        ballY = (screenHeight / 4) * 3;
        playerFrame = FRAME_PLAYER_30;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178;
        repaint();
        // serviceRepaints waits for the paint to finish, so each frame is drawn before the sleep
        // rather than merged with later ones.
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        keeperFrame = FRAME_KEEPER_STAND;
        keeperX = screenWidth / 2 - 18;
        keeperY = 50;
        ballImage = imgBall5;
        ballX = screenWidth / 2 - 15;
        ballY = (screenHeight / 4) * 3;
        playerFrame = FRAME_PLAYER_31;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        keeperFrame = FRAME_KEEPER_STAND;
        keeperX = screenWidth / 2 - 18;
        keeperY = 50;
        ballImage = imgBall5;
        ballX = screenWidth / 2 - 15;
        ballY = (screenHeight / 4) * 3;
        playerFrame = FRAME_PLAYER_32;
        playerX = screenWidth / 2 - 66;
        // The player rises 4 and then 8 pixels over the last run-up frames.
        playerY = screenHeight - 178 - 4;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        keeperFrame = FRAME_KEEPER_STAND;
        keeperX = screenWidth / 2 - 18;
        keeperY = 50;
        ballImage = imgBall5;
        ballX = screenWidth / 2 - 15;
        ballY = (screenHeight / 4) * 3;
        playerFrame = FRAME_PLAYER_33;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178 - 8;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        ballImage = imgBall4;
        // First flight frame. ballY moves from the rest point 156 toward an end height of 90 -
        // strength / 5 * 9. At strength 25 the base term is (156 - 90 + 45) / 4 = 27, giving 27*3
        // + 45 - 50 = 76 here, then 59, 52 and finally 45.
        ballY = (screenHeight / 4 * 3 - 90 + strength / 5 * 9) / 4 * 3 + 90 - strength / 5 * 9 - 50;
        // Side dives use imgKeeperDive1 cells 0 to 3 for both sides. The two branches differ only
        // in keeperX in later frames, and paint flips the sheet for the left side.
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 0;
            keeperX = screenWidth / 2 - 26;
            keeperY = 51;
        } else if (cpuDirection == DIR_CENTER) {
            // A centre keeper jumps (frames 10 to 15) against shots above strength 25 and crouches
            // in frame 21 against weaker ones.
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_10;
                keeperX = screenWidth / 2 - 23;
                keeperY = 40;
            } else {
                keeperFrame = FRAME_SAVE_LOW;
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 0;
            keeperX = screenWidth / 2 - 26;
            keeperY = 51;
        }
        if (playerDirection == DIR_LEFT) {
            // Left shots move a quarter of the way from x = 74 to x = 26 per frame: (74 - 26) / 4
            // = 12, so 62, 50, 38 and 26.
            ballX = screenWidth / 2 - 15 - (screenWidth / 2 - 15 - 26) / 4 * 1;
        } else if (playerDirection == DIR_CENTER) {
            ballX = screenWidth / 2 - 15;
        } else if (playerDirection == DIR_RIGHT) {
            // Right shots step (139 - 89 - 15) / 4 = 8 pixels from 104, giving 112, 120, 128 and
            // 136.
            ballX = (139 - screenWidth / 2 - 15) / 4 * 1 + screenWidth / 2 + 15;
        }
        playerFrame = FRAME_PLAYER_34;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178 - 8;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        ballImage = imgBall3;
        ballY = (screenHeight / 4 * 3 - 90 + strength / 5 * 9) / 4 * 2 + 90 - strength / 5 * 9 - 40;
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 1;
            keeperX = screenWidth / 2 - 26 - 22;
            keeperY = 31;
        } else if (cpuDirection == DIR_CENTER) {
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_11;
                keeperX = screenWidth / 2 - 23;
                keeperY = 40;
            } else {
                keeperFrame = FRAME_SAVE_LOW;
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 1;
            keeperX = screenWidth / 2 - 26 + 22;
            keeperY = 31;
        }
        if (playerDirection == DIR_LEFT) {
            ballX = screenWidth / 2 - 15 - (screenWidth / 2 - 15 - 26) / 4 * 2;
        } else if (playerDirection == DIR_CENTER) {
            ballX = screenWidth / 2 - 15;
        } else if (playerDirection == DIR_RIGHT) {
            ballX = (139 - screenWidth / 2 - 15) / 4 * 2 + screenWidth / 2 + 15;
        }
        playerFrame = FRAME_PLAYER_35;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178 - 8;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        ballImage = imgBall2;
        ballY = (screenHeight / 4 * 3 - 90 + strength / 5 * 9) / 4 * 1 + 90 - strength / 5 * 9 - 20;
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 2;
            keeperX = screenWidth / 2 - 26 - 44;
            keeperY = 31;
        } else if (cpuDirection == DIR_CENTER) {
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_12;
                keeperX = screenWidth / 2 - 23;
                keeperY = 20;
            } else {
                // A centre shot of 10 to 25 against a centre keeper shows catch frame 20, and the
                // ball is hidden below.
                if (playerDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                    keeperFrame = FRAME_SAVE_CAUGHT;
                } else {
                    keeperFrame = FRAME_SAVE_LOW;
                }
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 2;
            keeperX = screenWidth / 2 - 26 + 44;
            keeperY = 31;
        }
        if (playerDirection == DIR_LEFT) {
            // When the keeper guesses the shot's side and the strength is in the scoring range,
            // the ball is drawn at the keeper instead of continuing on. These cases match exactly
            // the in-range shots that keyPressed counts as saved.
            if (cpuDirection == DIR_LEFT && strength <= 40 && strength >= 10) {
                ballY = 34;
                ballX = screenWidth / 2 - 26 - 41;
            } else {
                ballX = screenWidth / 2 - 15 - (screenWidth / 2 - 15 - 26) / 4 * 3;
            }
        } else if (playerDirection == DIR_CENTER) {
            if (cpuDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                // Caught: the ball is hidden and stays hidden for the rest of the kick.
                ballImage = null;
            } else if (cpuDirection == DIR_CENTER && strength > 25 && strength <= 40) {
                // A centre shot of 26 to 40 meets the jumping keeper and drops from y = 24 to 44,
                // 54 and 64 over the remaining frames.
                ballY = 24;
                ballX = screenWidth / 2;
            } else {
                ballX = screenWidth / 2 - 15;
            }
        } else if (playerDirection == DIR_RIGHT) {
            if (cpuDirection == DIR_RIGHT && strength <= 40 && strength >= 10) {
                ballY = 34;
                ballX = screenWidth / 2 + 26 + 21;
            } else {
                ballX = (139 - screenWidth / 2 - 15) / 4 * 3 + screenWidth / 2 + 15;
            }
        }
        playerFrame = FRAME_PLAYER_36;
        playerX = screenWidth / 2 - 66;
        playerY = screenHeight - 178 - 8;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        ballImage = imgBall1;
        // Last flight frame. The base term is multiplied by 0, so ballY is the end height itself,
        // 90 - strength / 5 * 9: from 90 at strength 0 to 0 at strength 50.
        ballY = (screenHeight / 4 * 3 - 90 + strength / 5 * 9) / 4 * 0 + 90 - strength / 5 * 9;
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 - 66;
            keeperY = 51;
        } else if (cpuDirection == DIR_CENTER) {
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_13;
                keeperX = screenWidth / 2 - 23;
                keeperY = 30;
            } else {
                if (playerDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                    keeperFrame = FRAME_SAVE_CAUGHT;
                } else {
                    keeperFrame = FRAME_SAVE_LOW;
                }
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 + 66;
            keeperY = 51;
        }
        if (playerDirection == DIR_LEFT) {
            if (cpuDirection == DIR_LEFT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 - 26 - 46;
            } else {
                ballX = screenWidth / 2 - 15 - (screenWidth / 2 - 15 - 26) / 4 * 4;
            }
        } else if (playerDirection == DIR_CENTER) {
            if (cpuDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                ballImage = null;
            } else if (cpuDirection == DIR_CENTER && strength > 25 && strength <= 40) {
                ballImage = imgBall2;
                ballY = 44;
                ballX = screenWidth / 2;
            } else {
                ballX = screenWidth / 2 - 15;
            }
        } else if (playerDirection == DIR_RIGHT) {
            if (cpuDirection == DIR_RIGHT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 + 26 + 26;
            } else {
                ballX = (139 - screenWidth / 2 - 15) / 4 * 4 + screenWidth / 2 + 15;
            }
        }
        // The player is no longer drawn once the ball has left.
        playerFrame = -1;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        // Aftermath frames: the ball is hidden unless a save is being shown, so a shot that was
        // not saved leaves only the keeper on screen.
        ballImage = null;
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 - 66;
            keeperY = 51;
        } else if (cpuDirection == DIR_CENTER) {
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_14;
                keeperX = screenWidth / 2 - 23;
                keeperY = 40;
            } else {
                if (playerDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                    keeperFrame = FRAME_SAVE_CAUGHT;
                } else {
                    keeperFrame = FRAME_SAVE_LOW;
                }
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 + 66;
            keeperY = 51;
        }
        if (playerDirection == DIR_LEFT) {
            if (cpuDirection == DIR_LEFT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 - 26 - 46;
            }
        } else if (playerDirection == DIR_CENTER) {
            if (cpuDirection == DIR_CENTER && strength > 25 && strength <= 40) {
                ballImage = imgBall2;
                ballY = 44 + 10;
                ballX = screenWidth / 2;
            }
        } else if (playerDirection == DIR_RIGHT) {
            if (cpuDirection == DIR_RIGHT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 + 26 + 26;
            }
        }
        playerFrame = -1;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(150);
        } catch (InterruptedException ex) {
            System.out.println("can't stop thread");
        }
        ballImage = null;
        if (cpuDirection == DIR_LEFT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 - 66;
            keeperY = 51;
        } else if (cpuDirection == DIR_CENTER) {
            if (strength > 25) {
                keeperFrame = FRAME_KEEPER_15;
                keeperX = screenWidth / 2 - 23;
                keeperY = 40;
            } else {
                if (playerDirection == DIR_CENTER && strength <= 25 && strength >= 10) {
                    keeperFrame = FRAME_SAVE_CAUGHT;
                } else {
                    keeperFrame = FRAME_SAVE_LOW;
                }
                keeperX = screenWidth / 2 - 15;
                keeperY = 52;
            }
        } else if (cpuDirection == DIR_RIGHT) {
            keeperFrame = 3;
            keeperX = screenWidth / 2 - 26 + 66;
            keeperY = 51;
        }
        if (playerDirection == DIR_LEFT) {
            if (cpuDirection == DIR_LEFT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 - 26 - 46;
            }
        } else if (playerDirection == DIR_CENTER) {
            if (cpuDirection == DIR_CENTER && strength > 25 && strength <= 40) {
                ballImage = imgBall2;
                ballY = 44 + 20;
                ballX = screenWidth / 2;
            }
        } else if (playerDirection == DIR_RIGHT) {
            if (cpuDirection == DIR_RIGHT && strength <= 40 && strength >= 10) {
                ballImage = imgBall2;
                ballY = 61;
                ballX = screenWidth / 2 + 26 + 26;
            }
        }
        playerFrame = -1;
        repaint();
        // The method returns with state still STATE_KICK_ANIM. The caller switches to
        // STATE_GOAL_RESULT and scores, and paint there reuses the final keeper and ball fields.
        serviceRepaints();
    }
    
    /**
     * Clears both scores and the round counters and shows the stage title. level is kept, so the
     * title reads the stage to play next.
     */
    public void resetRound() {
        playerScore = 0;
        opponentScore = 0;
        roundsPlayed = 0;
        roundPhase = 0;
        state = STATE_TITLE;
        repaint();
        serviceRepaints();
    }
    
    // 在(x, y)处绘制图片中的一帧，其余部分被裁剪掉
    public void drawSprite(Graphics g, Image img, int x, int y, int cellX, int cellY, int cellWidth, int cellHeight) {
        // Draws one cell of a sprite sheet. The clip is narrowed to the cell's rectangle at (x,
        // y), and the whole sheet is drawn shifted left and up by the cell offset, so only that
        // cell shows. The previous clip is restored so later drawing is unaffected.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipHeight = g.getClipHeight();
        int clipWidth = g.getClipWidth();
        
        g.setClip(x, y, cellWidth, cellHeight);
        try {
            // For player frame 34 the cell offset is 4 * 102 = 408, so the sheet is drawn from
            // playerX - 408.
            g.drawImage(img, x - cellX, y - cellY, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    // 同上，但可以用DirectGraphics翻转图片，翻转时以mirrorOffset计算帧的位置
    public void drawSpriteMirrored(Graphics g, Image image, int x, int y, int cellX, int cellY, int cellWidth, int cellHeight, int mirror, int mirrorOffset) {
        // Like drawSprite, but draws through the Nokia DirectGraphics interface so the sheet can
        // be flipped. mirror is passed straight to drawImage as the manipulation, and 0 draws the
        // sheet unchanged.
        int previousClipX = g.getClipX();
        int previousClipY = g.getClipY();
        int previousClipHeight = g.getClipHeight();
        int previousClipWidth = g.getClipWidth();
        g.setClip(x, y, cellWidth, cellHeight);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        try {
            if (mirror == 0) {
                dg.drawImage(image, x - cellX, y - cellY, Graphics.LEFT | Graphics.TOP, mirror);
            } else {
                // A flip reverses the cell order, so the sheet is placed at x - mirrorOffset +
                // cellX. For keeper frame 1, with offset 159 and cell offset 53, the left edge
                // sits at x - 106, and the part of the flipped sheet starting 106 pixels in
                // appears at x.
                dg.drawImage(image, x - mirrorOffset + cellX, y - cellY, Graphics.LEFT | Graphics.TOP, mirror);
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        g.setClip(previousClipX, previousClipY, previousClipWidth, previousClipHeight);
    }
    
    /**
     * Fills topScores from the record store without changing the store, using the same 16-nibble
     * record layout and rank order as updateHighScores. On any failure it prints a message, and
     * topScores keeps whatever it held when the error occurred.
     */
    public void loadHighScores() {
        RecordStore recordStore = null;
        byte[] bytes = new byte[16];
        try {
            recordStore = RecordStore.openRecordStore("GoalTop5", true);
            int recordCount = recordStore.getNextRecordID() - 1;
            for (int i = 0; i < MainMenuCanvas.RANKING_SIZE; i++) {
                topScores[i] = 0;
            }
            for (int i = 0; i < recordCount && i < MainMenuCanvas.RANKING_SIZE; i++) {
                recordStore.getRecord(i + 1, bytes, 0);
                int score = 0;
                for (int j = 0; j < 16; j++) {
                    score |= (bytes[j] << (j * 4));
                }
                topScores[i] = score;
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("FT");
        }
    }
    
    protected void keyReleased(int keyCode) {
    }
    
    /**
     * Soft keys are handled before the per-state switch. Soft key 2 opens the exit dialog from any
     * state except pause and the dialog itself; soft key 1 pauses, or resumes from pause, and does
     * nothing in the exit dialog. The switch then runs on the possibly changed state, and none of
     * its cases acts on soft keys 1 or 2.
     */
    protected void keyPressed(int keyCode) {
        if ((keyCode == FullCanvas.KEY_SOFTKEY2) && ((state != STATE_PAUSED) && (state != STATE_EXIT_CONFIRM))) {
            previousState = state;
            state = STATE_EXIT_CONFIRM;
            menuSelection = 0;
            repaint();
            serviceRepaints();
        }
        if (keyCode == FullCanvas.KEY_SOFTKEY1) {
            if ((state == STATE_PAUSED) || (state == STATE_EXIT_CONFIRM)) {
                if (state == STATE_PAUSED) {
                    state = previousState;
                    // The run() loop for these states ends when the state changes or a newer
                    // worker starts, so a new thread is needed to keep the meter or the keeper
                    // moving.
                    if ((state == STATE_POWER_METER) || (state == STATE_DEFEND)) {
                        worker = new Thread(this);
                        worker.start();
                    }
                    repaint();
                    serviceRepaints();
                }
            } else {
                previousState = state;
                state = STATE_PAUSED;
                repaint();
                serviceRepaints();
            }
        }
        switch (state) {
        case STATE_POWER_METER:
            switch (keyCode) {
            case Canvas.KEY_NUM5:
            case FullCanvas.KEY_SOFTKEY3:
                // Entering STATE_KICK_ANIM first ends the meter loop in run() and makes paint draw
                // the animation fields.
                state = STATE_KICK_ANIM;
                // The computer keeper picks a random side only now, after the user's side and
                // strength are fixed.
                cpuDirection = Math.abs(random.nextInt()) % 3;
                System.out.println("comdirect = " + cpuDirection);
                System.out.println("direct = " + playerDirection);
                System.out.println("strength = " + strength);
                playKickAnimation();
                state = STATE_GOAL_RESULT;
                // Goal rule, repeated in paint for the message: a side different from the keeper's
                // and strength 10 to 40. With the meter stepping by 5, that is 7 of its 11 values
                // (10, 15, ..., 40).
                if ((cpuDirection != playerDirection) && ((strength <= 40) && (strength >= 10))) {
                    playerScore += 1;
                }
                repaint();
                serviceRepaints();
                break;
            }
            break;
        case STATE_TITLE:
            if (keyCode == FullCanvas.KEY_SOFTKEY3) {
                enterDirectionSelect();
            }
            break;
        case STATE_DEFEND:
            switch (keyCode) {
            case Canvas.KEY_NUM5:
            case FullCanvas.KEY_SOFTKEY3:
                // Changing state under the same lock as run()'s keeper step means the worker
                // cannot advance cpuDirection after this press. The worker either stepped before
                // the lock was taken or sees the new state and skips.
                synchronized (this) {
                    state = STATE_KICK_ANIM;
                }
                // The computer's shot is fixed at strength 25, inside the scoring range, so only
                // the keeper side decides the outcome.
                strength = 25;
                System.out.println("comdirect = " + cpuDirection);
                System.out.println("direct = " + playerDirection);
                System.out.println("strength = " + strength);
                playKickAnimation();
                state = STATE_GOAL_RESULT;
                // Here cpuDirection is the user's frozen keeper side and playerDirection is the
                // computer's shot, so a mismatch is a computer goal.
                if ((cpuDirection != playerDirection) && ((strength <= 40) && (strength >= 10))) {
                    opponentScore += 1;
                }
                repaint();
                serviceRepaints();
                break;
            }
            break;
        case STATE_EXIT_CONFIRM:
            switch (keyCode) {
            case Canvas.KEY_NUM5:
            case FullCanvas.KEY_SOFTKEY3:
                // Choice 0 is cancel: the previous state returns and, as on resume from pause, the
                // meter or keeper thread restarts. Choice 1 leaves for the main menu canvas
                // without resetting this canvas's fields.
                if (menuSelection == 0) {
                    state = previousState;
                    if ((state == STATE_POWER_METER) || (state == STATE_DEFEND)) {
                        worker = new Thread(this);
                        worker.start();
                    }
                    repaint();
                    serviceRepaints();
                } else {
                    Display.getDisplay(midlet).setCurrent(menuCanvas);
                    System.gc();
                }
                break;
            // Right selects the right-hand cancel label (0) and left selects the left-hand confirm
            // label (1), matching where paint draws them.
            case FullCanvas.KEY_RIGHT_ARROW:
            case Canvas.KEY_NUM6:
                menuSelection = 0;
                repaint();
                serviceRepaints();
                break;
            case FullCanvas.KEY_LEFT_ARROW:
            case Canvas.KEY_NUM4:
                menuSelection = 1;
                repaint();
                serviceRepaints();
                break;
            }
            break;
        case STATE_KICK_ANIM:
            break;
        case STATE_DIRECTION_SELECT:
            switch (keyCode) {
            case FullCanvas.KEY_RIGHT_ARROW:
            case Canvas.KEY_NUM6:
                // Sides wrap around: right from 2 gives 0, and left from 0 gives 2.
                playerDirection = (playerDirection + 1) % 3;
                repaint();
                serviceRepaints();
                break;
            case FullCanvas.KEY_LEFT_ARROW:
            case Canvas.KEY_NUM4:
                playerDirection -= 1;
                if (playerDirection == -1) {
                    playerDirection = 2;
                }
                repaint();
                serviceRepaints();
                break;
            case Canvas.KEY_NUM5:
            case FullCanvas.KEY_SOFTKEY3:
                // A fresh meter: strength and strengthStep are zeroed, so run() starts the bar at
                // 0 going up, on a new worker thread.
                state = STATE_POWER_METER;
                strength = 0;
                strengthStep = 0;
                worker = new Thread(this);
                worker.start();
                break;
            }
            break;
        case STATE_GOAL_RESULT:
            if (keyCode == FullCanvas.KEY_SOFTKEY3) {
                // Only soft key 3 leaves the result screen. After the shooting half it starts the
                // save half; after the save half it ends the match or starts the next round's
                // shot.
                if (roundPhase == 0) {
                    roundPhase = 1;
                    state = STATE_DEFEND;
                    // The computer's shot side is fixed now, and paint shows it as a filled arrow.
                    // cpuDirection is reset to 0 before the worker starts, so its first step shows
                    // centre.
                    playerDirection = Math.abs(random.nextInt()) % 3;
                    // -1 makes run() draw a new keeper speed for this save phase.
                    cpuSpeedLevel = -1;
                    cpuDirection = 0;
                    worker = new Thread(this);
                    worker.start();
                } else {
                    roundPhase = 0;
                    // The fifth round has ended, with rounds 0 to 4 played.
                    if (roundsPlayed == 4) {
                        state = STATE_MATCH_OVER;
                        // A lost match enters the ranking once, before its screen is painted.
                        if (opponentScore > playerScore) {
                            updateHighScores();
                        }
                    } else {
                        roundsPlayed++;
                        // Each new shot starts with the left side selected.
                        playerDirection = 0;
                        state = STATE_DIRECTION_SELECT;
                    }
                    repaint();
                    serviceRepaints();
                }
            }
            break;
        case STATE_MATCH_OVER:
            // Either soft key 3 or key 5 leaves the final screen.
            if (keyCode == FullCanvas.KEY_SOFTKEY3 || keyCode == Canvas.KEY_NUM5) {
                finishGoalRound();
            }
            break;
        }
    }
    
    /**
     * Settles a finished match. A win moves to the next stage's title and a draw replays the same
     * stage's title. A loss returns to the main menu canvas, leaving level and the scores as they
     * were.
     */
    public void finishGoalRound() {
        roundsPlayed = 0;
        if (playerScore > opponentScore) {
            playerScore = 0;
            opponentScore = 0;
            level += 1;
            resetRound();
        } else if (playerScore == opponentScore) {
            playerScore = 0;
            opponentScore = 0;
            resetRound();
        } else {
            Display.getDisplay(midlet).setCurrent(menuCanvas);
            System.gc();
        }
    }
    
    /**
     * Draws the background and the score box on every call, then the layer for the current state.
     * Many states redraw the resting ball and standing keeper themselves. The pause and exit
     * screens draw only a box over the background, so the play field is not shown behind them.
     */
    protected void paint(Graphics g) {
        g.drawImage(imgBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Score box at (116, 180), 44 by 22. A line at x = 149 splits labels from numbers, and one
        // at y = 191 splits the player row from the computer row.
        g.setColor(0x660066);
        g.fillRect(116, 180, 44, 22);
        g.setColor(0xffff00);
        g.drawRect(116, 180, 44, 22);
        g.drawLine(149, 180, 149, 202);
        g.drawLine(116, 191, 160, 191);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        g.drawString("玩家", 119, 181, Graphics.LEFT | Graphics.TOP);
        g.drawString("电脑", 121, 192, Graphics.LEFT | Graphics.TOP);
        g.drawString(playerScore + "", 151, 181, Graphics.LEFT | Graphics.TOP);
        g.drawString(opponentScore + "", 151, 192, Graphics.LEFT | Graphics.TOP);
        switch (state) {
        case STATE_TITLE:
            g.drawImage(imgBall5, screenWidth / 2 - 15, (screenHeight / 4) * 3, Graphics.LEFT | Graphics.TOP);
            g.setColor(0x660066);
            g.fillRect(60, 63, 66, 35);
            g.setColor(0xFFFFFF);
            g.drawRect(62, 65, 61, 30);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            // The title shows the one-based stage number, level + 1.
            g.drawString("第 " + (level + 1) + " 关", 75, 75, Graphics.LEFT | Graphics.TOP);
            break;
        case STATE_DIRECTION_SELECT:
            g.drawImage(imgBall5, screenWidth / 2 - 15, (screenHeight / 4) * 3, Graphics.LEFT | Graphics.TOP);
            g.drawImage(imgKeeper, screenWidth / 2 - 18, 48, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.setClip(0, 0, screenWidth, screenHeight);
            directGraphics = DirectUtils.getDirectGraphics(g);
            // Three outline arrows sit 30 pixels apart at x = 59, 89 and 119 above the ball; the
            // colour argument is ARGB, opaque yellow.
            directGraphics.drawTriangle(screenWidth / 2 - 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 35, ((screenHeight / 4) * 3) - 5, screenWidth / 2 - 25, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
            directGraphics.drawTriangle(screenWidth / 2, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 5, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 5, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
            directGraphics.drawTriangle(screenWidth / 2 + 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 + 25, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 35, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
            // The selected side's arrow is filled and its third of the goal is outlined at x 13,
            // 63 or 113, each 50 wide and 72 high.
            switch (playerDirection) {
            case DIR_LEFT:
                g.setColor(0xFFFF00);
                directGraphics.fillTriangle(screenWidth / 2 - 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 35, ((screenHeight / 4) * 3) - 5, screenWidth / 2 - 25, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                g.drawRect(13, 12, 50, 72);
                break;
            case DIR_CENTER:
                g.setColor(0xFFFF00);
                directGraphics.fillTriangle(screenWidth / 2, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 5, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 5, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                g.drawRect(63, 12, 50, 72);
                break;
            case DIR_RIGHT:
                g.setColor(0xFFFF00);
                directGraphics.fillTriangle(screenWidth / 2 + 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 + 25, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 35, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                g.drawRect(113, 12, 50, 72);
                break;
            }
            break;
        case STATE_POWER_METER:
            g.drawImage(imgBall5, screenWidth / 2 - 15, (screenHeight / 4) * 3, Graphics.LEFT | Graphics.TOP);
            g.drawImage(imgKeeper, screenWidth / 2 - 18, 48, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFF00);
            // The meter is a 50-pixel yellow bar at (64, 131) whose blue part is strength pixels
            // wide, so it is full at 50.
            g.fillRect(screenWidth / 2 - 25, ((screenHeight / 4) * 3) - 25, 50, 5);
            g.setColor(0x0000FF);
            g.fillRect(screenWidth / 2 - 25, ((screenHeight / 4) * 3) - 25, strength, 5);
            break;
        case STATE_KICK_ANIM:
            g.setClip(0, 0, screenWidth, screenHeight);
            if (cpuDirection == DIR_LEFT) {
                // keeperFrame picks a sheet by its tens digit and a cell by its units digit. Below
                // 10 it uses imgKeeperDive1 (53 px cells), 10-19 imgKeeperDive2 (47 px), 20-29
                // imgKeeperDiveMid (31 px), and 30 or more the standing imgKeeper. Both sides share
                // frames 0-3; the left side is drawn flipped.
                if (keeperFrame < FRAME_KEEPER_10) {
                    drawSpriteMirrored(g, imgKeeperDive1, keeperX, keeperY, (keeperFrame % 10) * 53, 0, 53, 36, DirectGraphics.FLIP_HORIZONTAL, 159);
                } else {
                    drawSpriteMirrored(g, imgKeeper, keeperX, keeperY, 0, 0, 36, 39, 0, 0);
                }
            } else if (keeperFrame < FRAME_KEEPER_10) {
                drawSpriteMirrored(g, imgKeeperDive1, keeperX, keeperY, (keeperFrame % 10) * 53, 0, 53, 36, 0, 0);
            } else if (keeperFrame < 20) {
                drawSpriteMirrored(g, imgKeeperDive2, keeperX, keeperY, (keeperFrame % 10) * 47, 0, 47, 47, 0, 0);
            } else if (keeperFrame < 30) {
                drawSpriteMirrored(g, imgKeeperDiveMid, keeperX, keeperY, (keeperFrame % 10) * 31, 0, 31, 35, 0, 0);
            } else {
                drawSpriteMirrored(g, imgKeeper, keeperX, keeperY, 0, 0, 36, 39, 0, 0);
            }
            if (ballImage != null) {
                g.drawImage(ballImage, ballX, ballY, Graphics.LEFT | Graphics.TOP);
            }
            // The player is drawn last, over the keeper and ball, using cell playerFrame % 10 of
            // imgPlayer.
            if (playerFrame != -1) {
                drawSprite(g, imgPlayer, playerX, playerY, (playerFrame % 10) * 102, 0, 102, 178);
            }
            break;
        case STATE_DEFEND:
            g.drawImage(imgBall5, screenWidth / 2 - 15, (screenHeight / 4) * 3, Graphics.LEFT | Graphics.TOP);
            g.drawImage(imgKeeper, screenWidth / 2 - 18, 48, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, screenWidth, screenHeight);
            directGraphics = DirectUtils.getDirectGraphics(g);
            // In the save phase the filled arrow shows the computer's shot side, and the outlined
            // goal third shows the user's keeper side as run() cycles it.
            switch (playerDirection) {
            case DIR_LEFT:
                directGraphics.fillTriangle(screenWidth / 2 - 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 35, ((screenHeight / 4) * 3) - 5, screenWidth / 2 - 25, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                break;
            case DIR_CENTER:
                directGraphics.fillTriangle(screenWidth / 2, ((screenHeight / 4) * 3) - 15, screenWidth / 2 - 5, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 5, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                break;
            case DIR_RIGHT:
                directGraphics.fillTriangle(screenWidth / 2 + 30, ((screenHeight / 4) * 3) - 15, screenWidth / 2 + 25, ((screenHeight / 4) * 3) - 5, screenWidth / 2 + 35, ((screenHeight / 4) * 3) - 5, 0xFFFFFF00);
                break;
            }
            switch (cpuDirection) {
            case DIR_LEFT:
                g.setColor(0xFFFF00);
                g.drawRect(13, 12, 50, 72);
                break;
            case DIR_CENTER:
                g.setColor(0xFFFF00);
                g.drawRect(63, 12, 50, 72);
                break;
            case DIR_RIGHT:
                g.setColor(0xFFFF00);
                g.drawRect(113, 12, 50, 72);
                break;
            }
            break;
        case STATE_GOAL_RESULT:
            // Repeats the keeper and ball drawing from the animation's final frame, without the
            // player, under the result message.
            if (cpuDirection == DIR_LEFT) {
                if (keeperFrame < FRAME_KEEPER_10) {
                    drawSpriteMirrored(g, imgKeeperDive1, keeperX, keeperY, (keeperFrame % 10) * 53, 0, 53, 36, DirectGraphics.FLIP_HORIZONTAL, 159);
                } else {
                    drawSpriteMirrored(g, imgKeeper, keeperX, keeperY, 0, 0, 36, 39, 0, 0);
                }
            } else if (keeperFrame < FRAME_KEEPER_10) {
                drawSpriteMirrored(g, imgKeeperDive1, keeperX, keeperY, (keeperFrame % 10) * 53, 0, 53, 36, 0, 0);
            } else if (keeperFrame < 20) {
                drawSpriteMirrored(g, imgKeeperDive2, keeperX, keeperY, (keeperFrame % 10) * 47, 0, 47, 47, 0, 0);
            } else if (keeperFrame < 30) {
                drawSpriteMirrored(g, imgKeeperDiveMid, keeperX, keeperY, (keeperFrame % 10) * 31, 0, 31, 35, 0, 0);
            } else {
                drawSpriteMirrored(g, imgKeeper, keeperX, keeperY, 0, 0, 36, 39, 0, 0);
            }
            if (ballImage != null) {
                g.drawImage(ballImage, ballX, ballY, Graphics.LEFT | Graphics.TOP);
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0xFF0000);
            // Same goal rule as keyPressed; in the save half it reads as a goal against the user.
            if ((cpuDirection != playerDirection) && ((strength <= 40) && (strength >= 10))) {
                g.drawString("球进了！", 70, 50, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString("球没进！", 60, 50, Graphics.LEFT | Graphics.TOP);
            }
            break;
        case STATE_MATCH_OVER:
            // A draw, a loss and a win each get their own box. Only the loss box adds the
            // game-over line and, when the match ranked, the top-five table drawn over everything.
            if (opponentScore == playerScore) {
                g.setColor(0x660066);
                g.fillRect(40, 43, 106, 35);
                g.setColor(0xFFFFFF);
                g.drawRect(42, 45, 101, 30);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.setColor(0xFFFFFF);
                g.drawString("平局了", 65, 50, Graphics.LEFT | Graphics.TOP);
            } else if (opponentScore > playerScore) {
                g.setColor(0x660066);
                g.fillRect(40, 43, 106, 35);
                g.setColor(0xFFFFFF);
                g.drawRect(42, 45, 101, 30);
                
                g.setColor(0x660066);
                g.fillRect(30, 83, 130, 35);
                g.setColor(0xFFFFFF);
                g.drawRect(32, 85, 126, 30);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.setColor(0xFFFFFF);
                g.drawString("你输了", 50, 50, Graphics.LEFT | Graphics.TOP);
                g.drawString("游戏结束", 45, 96, Graphics.LEFT | Graphics.TOP);
                
                // 如果分数超过前5名的分数，则在排行榜显示
                // The table opens only for a ranked result, index 0..4.
                if ((topScoreIndex >= 0) && (topScoreIndex < MainMenuCanvas.RANKING_SIZE)) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.setColor(0x660066);
                    g.fillRect(20, 20, 136, 148);
                    g.setColor(0xFFFFFF);
                    g.drawRect(23, 23, 130, 142);
                    g.setColor(0xFFFFFF);
                    g.drawString("排行榜", 75, 35, Graphics.LEFT | Graphics.TOP);
                    g.drawString("名次            分数", 50, 45, Graphics.LEFT | Graphics.TOP);
                    for (int i = 0; i < MainMenuCanvas.RANKING_SIZE; i++) {
                        g.setColor(0xFFFFFF);
                        if (i == topScoreIndex) {
                            g.setColor(0xff0000);
                        }
                        // Each rank sits 20 pixels below the last, starting at y = 60, with the
                        // new entry in red.
                        g.drawString(" " + (i + 1) + "             " + topScores[i], 50, 60 + i * 20, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                g.setColor(0x660066);
                g.fillRect(40, 43, 106, 35);
                g.setColor(0xFFFFFF);
                g.drawRect(42, 45, 101, 30);
                
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.setColor(0xFFFFFF);
                g.drawString("你赢了！", 93, 50, Graphics.HCENTER | Graphics.TOP);
                
            }
            break;
        case STATE_PAUSED:
            g.setColor(0x660066);
            g.fillRect(60, 63, 66, 35);
            g.setColor(0xFFFFFF);
            g.drawRect(62, 65, 61, 30);
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            g.drawString(" 暂停 ", 75, 75, Graphics.LEFT | Graphics.TOP);
            break;
        case STATE_EXIT_CONFIRM:
            g.setColor(0x660066);
            g.fillRect(34, 84, 116, 59);
            g.setColor(0xFFFFFF);
            g.drawRect(36, 86, 111, 54);
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("退出游戏吗？", 60, 91, Graphics.LEFT | Graphics.TOP);
            g.drawString("取消", 120, 126, Graphics.LEFT | Graphics.TOP);
            g.drawString("确定", 41, 126, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFF00);
            // Both labels are first drawn in white, then the selected one is drawn again in yellow
            // over itself.
            if (menuSelection == 1) {
                g.drawString("确定", 41, 126, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString("取消", 120, 126, Graphics.LEFT | Graphics.TOP);
            }
            break;
        }
    }
    
    /**
     * This serves whichever loop matches the state when the thread starts, and it ends once the
     * state moves on or a newer worker starts. Pausing therefore stops it, and resuming has to
     * start a new thread.
     */
    public void run() {
        // Shared entry point for both animations. A zero step means the meter was just reset, so
        // it starts rising; a nonzero step is kept, so a resumed meter continues in its direction.
        if (strengthStep == 0) {
            strengthStep = 5;
        }
        // The keeper speed is picked once per save phase, then kept across pause and resume.
        if (cpuSpeedLevel == -1) {
            cpuSpeedLevel = Math.abs(random.nextInt()) % 3;
        }
        while ((state == STATE_POWER_METER) && (worker == Thread.currentThread())) {
            // strength starts at 0 and moves by 5, so it meets 0 and 50 exactly and turns there.
            // At 50 the step becomes -5, giving 45, 40 and so on. One full sweep up and back takes
            // 20 ticks, about 3 seconds.
            if (strength == 50) {
                strengthStep = -5;
            } else if (strength == 0) {
                strengthStep = 5;
            }
            strength += strengthStep;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(150);
            } catch (InterruptedException ex) {
                System.out.println("can't stop thread");
            }
        }
        while ((state == STATE_DEFEND) && (worker == Thread.currentThread())) {
            // The keeper side cycles left, centre, right. At speed 0, 1 or 2 each side shows for
            // 100, 150 or 200 ms. The save key freezes it under the same lock.
            synchronized (this) {
                // Rechecked under the lock because the save key may have changed state after the
                // loop test; otherwise the keeper side could move after the user pressed save.
                if (state == STATE_DEFEND) {
                    cpuDirection = (cpuDirection + 1) % 3;
                }
            }
            repaint();
            serviceRepaints();
            try {
                // At speed 2 a full left, centre, right cycle takes 3 * 200 = 600 ms.
                Thread.sleep(100 + cpuSpeedLevel * 50);
            } catch (InterruptedException ex) {
                System.out.println("can't stop thread");
            }
        }
    }
    
    /**
     * Starts a shot with the left side selected; called from the title screen.
     */
    public void enterDirectionSelect() {
        playerDirection = 0;
        state = STATE_DIRECTION_SELECT;
        repaint();
        serviceRepaints();
    }
    
    // 玩家射门动作的图片序号
    private static final int FRAME_PLAYER_30 = 30;
    /**
     * Values 30 to 36 are the player run-up frames. paint ignores the tens digit and uses only the
     * units digit as the cell.
     */
    private static final int FRAME_PLAYER_31 = 31;
    private static final int FRAME_PLAYER_32 = 32;
    private static final int FRAME_PLAYER_33 = 33;
    private static final int FRAME_PLAYER_34 = 34;
    private static final int FRAME_PLAYER_35 = 35;
    private static final int FRAME_PLAYER_36 = 36;
    
    // 守门员扑球的图片
    private static Image imgKeeperDive1; //第一张图片
    /**
     * Keeper sheets: paint takes imgKeeperDive1 cells of 53 by 36, imgKeeperDive2 cells of 47 by
     * 47 and imgKeeperDiveMid cells of 31 by 35.
     */
    private static Image imgKeeperDive2; //第二张图片
    private static Image imgKeeperDiveMid; //中间图片
    /**
     * Only frames 0-3 of imgKeeperDive1 are used, for both side dives.
     */
    private static final int FRAME_SAVE_LOW = 21;
    /**
     * Codes 20 and 21 select cells 0 and 1 of imgKeeperDiveMid. 20 is shown when a centre keeper
     * takes a centre shot of strength 10 to 25, and 21 is the centre crouch otherwise.
     */
    private static final int FRAME_SAVE_CAUGHT = 20;
    /**
     * Codes 10 to 15 select cells 0 to 5 of imgKeeperDive2 for the centre jump against shots above
     * strength 25.
     */
    private static final int FRAME_KEEPER_10 = 10;
    private static final int FRAME_KEEPER_11 = 11;
    private static final int FRAME_KEEPER_12 = 12;
    private static final int FRAME_KEEPER_13 = 13;
    private static final int FRAME_KEEPER_14 = 14;
    private static final int FRAME_KEEPER_15 = 15;
    
    /**
     * 40 is at or above 30, so paint draws the plain standing image rather than a sheet cell.
     */
    private static final int FRAME_KEEPER_STAND = 40; // 守门员站立
    
    // 足球
    private static Image imgBall1; //各种位置的足球
    private static Image imgBall2;
    private static Image imgBall3;
    private static Image imgBall4;
    private static Image imgBall5;
    /**
     * Side codes double as indices: paint picks the goal third at x = 13 + 50 * side, and the + 1
     * and % 3 arithmetic in keyPressed and run() steps through them.
     */
    private static final int DIR_LEFT = 0;
    private static final int DIR_CENTER = 1;
    private static final int DIR_RIGHT = 2;
    private static final int DIR_NONE = 3;
    /**
     * Round flow: TITLE, then DIRECTION_SELECT, POWER_METER, KICK_ANIM and GOAL_RESULT for the
     * shot, then DEFEND, KICK_ANIM and GOAL_RESULT for the save, repeated until MATCH_OVER. PAUSED
     * and EXIT_CONFIRM can interrupt the other states.
     */
    public static final int STATE_TITLE = 1;
    public static final int STATE_DIRECTION_SELECT = 2;
    public static final int STATE_POWER_METER = 3;
    public static final int STATE_KICK_ANIM = 4;
    public static final int STATE_GOAL_RESULT = 5;
    public static final int STATE_DEFEND = 6;
    public static final int STATE_MATCH_OVER = 7;
    public static final int STATE_PAUSED = 8;
    public static final int STATE_EXIT_CONFIRM = 9;
}
