/*
 * Runs a maze game on a 240x320 MIDP canvas. run loops until quitRequested: each pass clears a
 * back buffer, draws and updates the screen chosen by state, calls repaint and sleeps 40 ms, and
 * paint copies that buffer to the screen. The key callbacks mostly set flags (held directions,
 * select, action, back, exit) and menu indices, which the loop reads and clears on a later pass;
 * the pause menu can also set state directly. The maze is an 8x8 byte grid of terrain and hidden
 * items that generateMaze builds, that hitWalls and the bomb blast open up, and that canMove uses
 * to gate every step of the player, the enemies and the thrown hammer. Ten high scores persist as
 * one-int records in a record store, read and rewritten at startup and rewritten when a finished
 * game ranks.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Positions are pixels and one maze cell is 30 px square, so cell (c, r) covers x 30c to 30c+29
 * and y 30r to 30r+29; pixel-to-cell is a division by 30, and a remainder of 0 means an actor is
 * aligned on that axis.
 */
public class MazeCanvas extends Canvas {

	/**
	 * Where paint places the back buffer; this class only ever sets these to 0.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;
	/**
	 * Screen selector read by run: 1 main menu, 2 level intro countdown, 3 play, 4 pause, 5 level
	 * cleared, 6 game over, 8 and 9 score tables, 12 miss screen, 14 help, 15 about; any other
	 * value leaves just the black clear.
	 */
	protected int state = 0;
	/**
	 * The four held flags are set on key press and cleared on key release; the play state tests
	 * them in the order up, down, left, right, so only the first held one moves the player in a
	 * frame.
	 */
	protected boolean upHeld = false;
	protected boolean downHeld = false;
	protected boolean leftHeld = false;
	protected boolean rightHeld = false;
	/**
	 * Set when the fire key is released in states 3, 5, 6 and 9; whichever state handles it clears
	 * it again.
	 */
	protected boolean actionPressed = false;
	protected boolean paused = false;
	/**
	 * In play it opens the pause screen and in pause it resumes play; each state clears it after
	 * acting.
	 */
	protected boolean backPressed = false;
	protected boolean blinkPhase = false;
	/**
	 * True from the start of a new game until its first intro countdown ends, so that countdown
	 * charges a life even though no miss happened.
	 */
	protected boolean levelStarted = false;
	protected boolean clearedFlag = false;
	protected Character player = null;
	/**
	 * enemies, enemyStunned, enemyHitTimes, enemyBlinkTimes and enemyLives are parallel arrays of
	 * length enemyCount, all rebuilt together by spawnEnemies.
	 */
	protected Character[] enemies = null;
	protected int enemyCount = 0;
	protected boolean playerDead = false;
	protected boolean[] enemyStunned = null;
	/**
	 * Time of each enemy's stun; updateEnemies measures the 3 s idle and 6 s recovery windows from
	 * it.
	 */
	protected long[] enemyHitTimes = null;
	protected long[] enemyBlinkTimes = null;
	protected int[] enemyLives = null;
	/**
	 * Start of the miss screen; after 5000 ms the miss screen respawns the actors.
	 */
	protected long missTimer = 0L;
	protected long scrollTimer = 0L;
	protected long blinkTime = 0L;
	/**
	 * Start of the current blast phase, set by startBlast and at each phase change in drawBlast.
	 */
	protected long trapStateTime = 0L;
	/**
	 * Time the golden hammer was picked up; expireHammer ends it 10000 ms later.
	 */
	protected long powerTime = 0L;
	// 低4位为地形，高4位为物件类型
	protected byte[][] grid = new byte[8][8];
	protected int level = 1;
	protected int score = 0;
	/**
	 * Cell of the exit item, chosen by placeExit; play ends the level when the player stands
	 * exactly on it with its wall broken.
	 */
	protected int exitCol = 0;
	protected int exitRow = 0;
	protected int itemCol = 0;
	protected int itemRow = 0;
	/**
	 * Cached Manhattan distance in cells from the player's cell to the exit; drawPowerupIcons
	 * recomputes it every frame while the hint is held.
	 */
	protected int exitDistance = 0;
	/**
	 * Direction code of the exit from the player: 0 up, 1 down, 2 left, 3 right.
	 */
	protected int exitDirection = 0;
	protected int goldenHammerCol = 0;
	protected int goldenHammerRow = 0;
	/**
	 * While true, any hit clears the struck cell at once instead of stepping its terrain from 2 to
	 * 3 to 4 to 0.
	 */
	protected boolean hammerActive = false;
	/**
	 * Pixel top-left where the thrown hammer came to rest; both are -1 when there is none, which
	 * overlapsMark and drawMaze treat as absent.
	 */
	protected int markX = 0;
	protected int markY = 0;
	/**
	 * Nonzero while a bomb sequence is running; drawBlast returns at once and the hit checks skip
	 * blasts when it is 0.
	 */
	protected int blastCount = 0;
	/**
	 * 0 is the 3 s fuse on the bomb cell; 1 to 4 are 500 ms fire frames over all blast cells,
	 * after which the sequence ends.
	 */
	protected int blastPhase = 0;
	protected int bombCol = 0;
	protected int bombRow = 0;
	/**
	 * Cells covered by the current blast, blastSize entries used. At most 13 are filled: the bomb
	 * cell, up to two per arm in four directions and four diagonals.
	 */
	protected int[] blastX = new int[15];
	protected int[] blastY = new int[15];
	protected int blastSize = 0;
	/**
	 * Ten scores in descending order; index 0 is rank 1.
	 */
	protected int[] highScores = null;
	protected String playerName = null;
	/**
	 * Index into highScores of the top row in the six-row score table, so it must stay between 0
	 * and 4.
	 */
	protected int scrollIndex = 0;
	/**
	 * 1-based rank from rankOf for the score just finished, or 0 when it does not place.
	 */
	protected int newRank = 0;
	/**
	 * Colour of the new-record row in state 9; its green byte is stepped every frame.
	 */
	protected int highlightColor = 65535;
	protected boolean spareFlag = false;
	protected boolean reserveFlag = false;
	protected boolean newLevelFlag = true;
	protected String[] nameSlots = new String[5];
	protected String[] scoreSlots = new String[5];
	protected String titleText = null;
	protected String statusText = null;
	protected String[] textPair = new String[2];
	protected String[] textPool = new String[100];
	/**
	 * Index 0 means the hammer is in hand, 1 the golden hammer, 2 the exit-distance hint, 3 the
	 * exit-direction hint.
	 */
	protected boolean[] powerupActive = new boolean[4];
	protected int[] imageFlags = new int[49];
	/**
	 * Off-screen 240x320 image that run draws every frame into and paint copies out.
	 */
	protected Image backBuffer = null;
	protected Image[] images = null;
	protected Image[] playerImages = null;
	protected Image[] swingImages = null;
	protected Image[] missImages = null;
	protected Image[] enemyImages = null;
	protected Image[] enemyDeadImages = null;
	protected Image[] thrownHammerImages = null;
	/**
	 * Positions here are indices into images. For example, 23 is the floor tile, 24 to 27 are
	 * drawn for terrain 1 to 4, and 45 is the hammer.
	 */
	protected String[] imageFiles = {"title.png", "event1.png", "event2.png", "event3.png", "mctop1.png", "mctop2.png",
			"mcdwn1.png", "mcdwn2.png", "mclef1.png", "mclef2.png", "mcrit1.png", "mcrit2.png", "ectop1.png",
			"ectop2.png", "ecdwn1.png", "ecdwn2.png", "eclef1.png", "eclef2.png", "ecrit1.png", "ecrit2.png", "bom.png",
			"fire1.png", "fire2.png", "load.png", "wall1.png", "wall2.png", "wall3.png", "wall4.png", "mmiss1.png",
			"mmiss2.png", "mstop1.png", "mstop2.png", "edmg1.png", "edmg2.png", "goldhm.png", "mbrkup1.png",
			"mbrkup2.png", "mbrkdn1.png", "mbrkdn2.png", "mbrklf1.png", "mbrklf2.png", "mbrkrt1.png", "mbrkrt2.png",
			"map.png", "nxtstg.png", "hammer1.png", "hammer2.png", "hammer3.png", "hammer4.png"};
	protected boolean firstRun = true;
	protected int[] musicStates = new int[1];
	/**
	 * One Player per entry of musicFiles, created, set to loop without end and realized in
	 * loadResources.
	 */
	protected Player[] midiPlayers = new Player[1];
	protected String[] musicFiles = {"501.mid"};
	protected Font smallFont = null;
	public MIDlet midlet;
	public boolean quitRequested = false;
	public String[] mainMenuItems = {"新游戏", "帮助", "关于", "退出"};
	/**
	 * Selected main menu row, 0 to 3, wrapped by releasing up or down in state 1.
	 */
	public int menuIndex;
	public String[] pauseMenuItems = {"继续游戏", "回主菜单"};
	public int pauseIndex;
	/**
	 * Shared font that several screens set and the pause and level-clear screens use to centre
	 * text.
	 */
	public static Font currentFont;
	private String[] aboutLines = {"发行商:", "示例游戏发行",
			"工作室.", "www.publisher.example", "版本:v1.0.0",
			"客服电话:000-", "0000 0000", "客服信箱:service", "@mail.publisher.example"};
	private String[] helpLines = {"游戏介绍：",
			"汤宁一家世代都是技艺",
			"高超的铁匠。他们家祖",
			"传魔锤被恶魔索多抢走",
			"藏在一所高塔迷宫里。",
			"汤宁为了抢回自己的传",
			"家宝，毅然走进了那充",
			"满邪恶的迷宫。", " ", "游戏帮助：",
			"用手中的锤子砸开墙壁",
			"找到通往上一层的路。", " ", "操作按键：",
			"2键/方向上键  往上", "4键/方向左键  往左",
			"6键/方向右键  往右", "8键/方向下键  往下",
			"5键 和中间键  攻击 "};
	/**
	 * First help line shown; the help screen draws 14 lines from here, so it ranges from 0 to
	 * helpLines.length - 14.
	 */
	protected int helpScroll = 0;
	protected boolean selectPressed = false;
	/**
	 * Set by the back key in help or about; those screens return to the main menu on the next pass
	 * and clear it.
	 */
	protected boolean exitPending = false;
	public RecordStore recordStore;
	/**
	 * Name of the record store that holds the ten high scores.
	 */
	public String recordName = "yu1";

	/**
	 * Only allocates the back buffer, a 49-slot image array and default scores; images, fonts,
	 * sound and the player are created by run, so nothing is drawn into the buffer before run
	 * starts.
	 */
	public MazeCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);

		backBuffer = Image.createImage(240, 320);
		images = new Image[49];

		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
		actionPressed = false;
		paused = false;
		backPressed = false;
		offsetX = 0;
		offsetY = 0;
		level = 1;
		score = 0;

		// Defaults 100, 90, ... 10, used as the seed when the record store is empty.
		highScores = new int[10];
		for (int i = 0; i < 10; i++) {
			highScores[i] = 100 - i * 10;
		}
		playerName = "";
		firstRun = true;
	}
	// 主循环
		public void run() {
			// The whole loop sits in one try, so any exception from a screen ends the loop and the
			// method after printing its trace.
			try {
				// Counts blink toggles of the level intro; each intro sets it to 6 before entering
				// state 2.
				int blinkTicks = 0;
				smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

				Graphics g = backBuffer.getGraphics();
				// 读取排行榜
				loadScores();

				// 加载资源
				loadResources(g);

				// Rewrites the ten records that loadScores read or created just above; saveScores
				// uses setRecord, which needs records 1 to 10 to exist already.
				saveScores();

				// The player is built from the eight walk frames loaded by loadResources, then
				// given its swing, miss and flying-hammer frames; it must exist before any screen
				// that draws it.
				player = new Character(playerImages);
				player.setAttackFrames(swingImages); // 挥锤动画
				player.setIdleFrames(missImages);    // 失误动画
				player.setFlyFrames(thrownHammerImages);     // 锤子动画
				state = 1;//设置游戏状态为主菜单
				boolean blinkOn = true;
				blinkTime = System.currentTimeMillis();
				scrollTimer = System.currentTimeMillis();
				while (!quitRequested) {
					g.setColor(0);//清屏
					g.fillRect(0, 0, 240, 320);
					switch (state) {// 不同状态绘制不同的画面
						case 1://游戏开始主菜单显示
						{
							g.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
							g.setFont(currentFont);
							// Rows are drawn at y 150, 174, 198 and 222, each centred on x 120;
							// the selected row is red, the rest white.
							int menuY = 150;
							for (int i = 0; i < 4; i++) {
								if (menuIndex != i) {
									drawText(120 - currentFont.stringWidth(mainMenuItems[i]) / 2,
											menuY, g, mainMenuItems[i], 0xffffff, 0,
											true, false, false);
								} else {
									drawText(120 - currentFont.stringWidth(mainMenuItems[i]) / 2,
											menuY, g, mainMenuItems[i], 0xff0000, 0,
											true, false, false);
								}
								menuY += 24;
							}
							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
							g.setFont(currentFont);
							long nowTime = System.currentTimeMillis();
							if ((nowTime - blinkTime) / 1000L >= 1L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							// Only rows 0 to 3 are acted on. Row 0 starts a new game, rows 1 and 2
							// open help and about, and row 3 sets quitRequested so the while loop
							// ends after this pass.
							if (selectPressed) {
								// A new game resets level, score and blast, builds a maze and
								// actors, gives 3 lives and only the hammer power-up, and marks
								// levelStarted so the intro charges the first life.
								if (menuIndex == 0) {
									state = 2;
									playerDead = false;
									level = 1;
									score = 0;
									blastCount = 0;
									resetTimers();
									generateMaze();
									clearState();
									initPlayer(g);
									spawnEnemies(g);
									blinkOn = true;
									blinkTime = nowTime;
									blinkTicks = 6;
									player.setLives(3);
									resetPowerups();
									newLevelFlag = true;
									selectPressed = false;
									levelStarted = true;
								}
								if (menuIndex == 3) {
									quitRequested = true;

									midlet.notifyDestroyed();
									MazePanicApp.instance.notifyDestroyed();
									try {
										MazePanicApp.instance.destroyApp(true);
									} catch (MIDletStateChangeException ex) {
										ex.printStackTrace();
									}
								}
								if (menuIndex == 1) {
									state = 14;
									selectPressed = false;
								}
								if (menuIndex == 2) {
									state = 15;
									selectPressed = false;
								}
							}
							break;
						}
						case 2://游戏开始
						{
							// Resets both menu cursors so the main and pause menus next open on
							// their first row.
							menuIndex = 0;
							pauseIndex = 0;
							//绘制画面
							drawMaze(g);
							drawLives(g);
							drawLevel(g);
							drawScore(g);
							player.drawMoving(g);
							drawEnemies(g);
							drawPowerupIcons(g);
							//倒数闪屏切换当前闪屏状态
							long nowTime = System.currentTimeMillis();
							// Every 300 ms the level banner toggles and blinkTicks drops by one.
							if (nowTime - blinkTime >= 300L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
								blinkTicks--;
							}
							if (blinkOn) {
								String levelText = "第 " + level + " 关";
								drawText(120 - smallFont.stringWidth(levelText) / 2, 160, g,
										levelText, 0xffffff, 0, true, false, false);
							}
							//如果倒数结束则设置游戏为状态3 游戏运行中
							if (blinkTicks <= 0 && blinkOn == false) {
								// The countdown needs blinkTicks at 0 or less and the banner off.
								// From 6 and on, toggles give 5 off, 4 on, 3 off, 2 on, 1 off, 0
								// on, then -1 off, so play starts after seven toggles, about 2.1
								// s.
								state = 3;
								// The player's lives count down here (drawLives draws one
								// icon per unit). A new game sets 3 with levelStarted, so play
								// begins at 2. Each miss returns here with playerDead and
								// subtracts one. State 12 ends the game when the counter is
								// already 0, so the third miss is final. A level clear sets
								// neither flag and costs nothing.
								if (playerDead || levelStarted) {
									player.setLives(player.getLives() - 1);
								}
								levelStarted = false;
								playerDead = false;
								clearedFlag = false;
								resetLevelFlag(0);
							}
							break;
						}
						case 3://游戏运行中
						{
							// Records whether a move call this frame reported true; when none did,
							// the player is drawn in place further down so it is drawn exactly
							// once per frame.
							boolean movedThisFrame = false;
							//判断砸墙
							hitWalls();
							//绘制墙体
							drawMaze(g);
							//绘制分数
							drawScore(g);
							//绘制关数
							drawLevel(g);
							//绘制生命
							drawLives(g);
							//锤子道具超时
							expireHammer();
							//绘制道具
							drawPowerupIcons(g);
							//判断用户是否按暂停
							if (backPressed) {
								blinkPhase = !blinkPhase;
								state = 4;
								resetLevelFlag(-1);
								blinkOn = true;
								backPressed = false;
							}
							//未死亡且不在砸墙时人物可移动
							if (!playerDead && !player.isSwinging()) {
								//判断用户是否按上键
								if (upHeld) {
									int tileX;
									int px = player.getX();
									// Vertical moves need the player on a column. Aligned, it
									// moves when canMove allows; with an offset of at most 7 px it
									// snaps left onto its column, above 23 px it snaps right onto
									// the next, each only if that column is open ahead; in between
									// it moves only if both straddled columns are open. Example: x
									// 95 has offset 5, so it snaps to 90.
									if (px % 30 == 0) {
										if (canMove(player.getX(), player.getY(), 0)) {
											movedThisFrame = player.moveUp(g);
										}
									} else {
										tileX = player.getX() % 30;
										if (tileX <= 7 && canMove(player.getX() / 30 * 30, player.getY(), 0)) {
											player.setX(player.getX() / 30 * 30);
											movedThisFrame = player.moveUp(g);
										} else {
											tileX = player.getX() % 30;
											if (tileX > 23 && canMove((player.getX() / 30 + 1) * 30, player.getY(), 0)) {
												player.setX((player.getX() / 30 + 1) * 30);
												movedThisFrame = player.moveUp(g);
											} else if (canMove(player.getX() / 30 * 30, player.getY(), 0) && canMove((player.getX() / 30 + 1) * 30, player.getY(), 0)) {
												movedThisFrame = player.moveUp(g);
											}
										}
									}
									// The facing is set even when no move happened, so pushing
									// against a wall still turns the player toward it for
									// strikeFacingWall and throwHammer.
									player.setDirection(0);
								} else if (downHeld) {
									int tileX;
									int px = player.getX();
									// Same column rule as the up branch, tested downward.
									if (px % 30 == 0) {
										if (canMove(player.getX(), player.getY(), 1)) {
											movedThisFrame = player.moveDown(g);
										}
									} else {
										tileX = player.getX() % 30;
										if (tileX <= 7 && canMove(player.getX() / 30 * 30, player.getY(), 1)) {
											player.setX(player.getX() / 30 * 30);
											movedThisFrame = player.moveDown(g);
										} else {
											tileX = player.getX() % 30;
											if (tileX > 23 && canMove((player.getX() / 30 + 1) * 30, player.getY(), 1)) {
												player.setX((player.getX() / 30 + 1) * 30);
												movedThisFrame = player.moveDown(g);
											} else if (canMove(player.getX() / 30 * 30, player.getY(), 1) && canMove((player.getX() / 30 + 1) * 30, player.getY(), 1)) {
												movedThisFrame = player.moveDown(g);
											}
										}
									}
									player.setDirection(1);
								} else if (leftHeld) {
									int tileY;
									int py = player.getY();
									// The vertical rule mirrored on rows: an offset of at most 7
									// px snaps up onto the row, above 23 px snaps down onto the
									// next row.
									if (py % 30 == 0) {
										if (canMove(player.getX(), player.getY(), 2)) {
											movedThisFrame = player.moveLeft(g);
										}
									} else {
										tileY = player.getY() % 30;
										if (tileY <= 7 && canMove(player.getX(), player.getY() / 30 * 30, 2)) {
											player.setY(player.getY() / 30 * 30);
											movedThisFrame = player.moveLeft(g);
										} else {
											tileY = player.getY() % 30;
											if (tileY > 23 && canMove(player.getX(), (player.getY() / 30 + 1) * 30, 2)) {
												player.setY((player.getY() / 30 + 1) * 30);
												movedThisFrame = player.moveLeft(g);
											} else if (canMove(player.getX(), player.getY() / 30 * 30, 2) && canMove(player.getX(), (player.getY() / 30 + 1) * 30, 2)) {
												movedThisFrame = player.moveLeft(g);
											}
										}
									}
									player.setDirection(2);
								} else if (rightHeld) {
									int tileY;
									int py = player.getY();
									// Same row rule as the left branch, tested to the right.
									if (py % 30 == 0) {
										if (canMove(player.getX(), player.getY(), 3)) {
											movedThisFrame = player.moveRight(g);
										}
									} else {
										tileY = player.getY() % 30;
										if (tileY <= 7 && canMove(player.getX(), player.getY() / 30 * 30, 3)) {
											player.setY(player.getY() / 30 * 30);
											movedThisFrame = player.moveRight(g);
										} else {
											tileY = player.getY() % 30;
											if (tileY > 23 && canMove(player.getX(), (player.getY() / 30 + 1) * 30, 3)) {
												player.setY((player.getY() / 30 + 1) * 30);
												movedThisFrame = player.moveRight(g);
											} else if (canMove(player.getX(), player.getY() / 30 * 30, 3) && canMove(player.getX(), (player.getY() / 30 + 1) * 30, 3)) {
												movedThisFrame = player.moveRight(g);
											}
										}
									}
									player.setDirection(3);
								}

								// The pickup test uses the player's centre, x + 15 and y + 15,
								// against the item cell with inclusive edges, and the item counts
								// only once its wall is broken. Type 3 gives the distance hint and
								// type 4 the direction hint, each worth 50; clearing the type
								// makes it a one-time pickup.
								if (itemCol * 30 <= player.getX() + 15 &&
										(itemCol + 1) * 30 >= player.getX() + 15 &&
										itemRow * 30 <= player.getY() + 15 &&
										(itemRow + 1) * 30 >= player.getY() + 15) {
									if (getCell(itemCol, itemRow) == 0) {
										if (getCellType(itemCol, itemRow) == 3) {
											setPowerup(2);
											setCellType(itemCol, itemRow, (byte) 0);
											exitDistance = distanceToExit();
											score += 50;
										}
										if (getCellType(itemCol, itemRow) == 4) {
											setPowerup(3);
											setCellType(itemCol, itemRow, (byte) 0);
											exitDirection = exitDirection();
											score += 50;
										}
									}
								}
								// Same centre test for the golden hammer; picking it up clears the
								// item, turns on one-hit breaking for 10 s and adds 50.
								if (goldenHammerCol * 30 <= player.getX() + 15 &&
										(goldenHammerCol + 1) * 30 >= player.getX() + 15 &&
										goldenHammerRow * 30 <= player.getY() + 15 &&
										(goldenHammerRow + 1) * 30 >= player.getY() + 15) {
									if (getCell(goldenHammerCol, goldenHammerRow) == 0) {
										if (getCellType(goldenHammerCol, goldenHammerRow) == 5) {
											setCellType(goldenHammerCol, goldenHammerRow, (byte) 0);
											activateHammer();
											score += 50;
										}
									}
								}
								// Touching the resting hammer while not holding it takes it back:
								// the mark is cleared to -1 and power-up 0 returns.
								if (!isPowerup(0) && overlapsMark(player.getX(), player.getY())) {
									setMark(0, 0, false);
									setPowerup(0);
								}
							}
							if (!movedThisFrame) {
								player.drawMoving(g);
							}
							// throwHammer runs first and clears power-up 0 when a throw starts,
							// which makes strikeFacingWall return at once; so a press throws when
							// the cell ahead is open and swings only when no throw happened.
							if (actionPressed) {
								throwHammer();
								strikeFacingWall();
								actionPressed = false;
							}
							drawBlast(g);
							updateEnemies(g);
							moveThrownHammer(g);
							// An enemy touch returns true and starts the miss screen at once;
							// missTimer times its 5 s.
							if (checkEnemyCollision()) {
								System.out.println("GM_GAME ENEMY LIFE=" + player.getLives());
								state = 12;
								resetLevelFlag(-1);
								resetTimers();
								blinkOn = true;
								blinkTime = System.currentTimeMillis();
								missTimer = System.currentTimeMillis();
								blinkTicks = 6;
							}
							// A blast hit sets playerDead without returning true, so the miss
							// waits here until drawBlast ends the sequence and blastCount is 0;
							// the player stays frozen meanwhile.
							if (playerDead && blastCount == 0) {
								state = 12;
								resetLevelFlag(-1);
								resetTimers();
								blinkOn = true;
								blinkTime = System.currentTimeMillis();
								missTimer = System.currentTimeMillis();
								blinkTicks = 6;
								System.out.println("GM_GAME BOM LIFE=" + player.getLives());
							}
							checkBlastHits();
							// The level is cleared only when the player is exactly aligned on the
							// exit cell and that cell is floor.
							if (player.getX() % 30 == 0 &&
									player.getY() % 30 == 0 &&
									getCell(player.getX() / 30, player.getY() / 30) == 0 &&
									player.getX() / 30 == exitCol &&
									player.getY() / 30 == exitRow) {
								state = 5;
								resetLevelFlag(-1);
								resetTimers();
								blinkOn = true;
								blinkTime = System.currentTimeMillis();
								blinkTicks = 6;
								// resetPowerups leaves only the hammer in hand, so hints and the
								// golden hammer icon do not carry into the cleared screen.
								resetPowerups();
							}
							break;
						}
						case 4://暂停
						{
							drawMaze(g);
							drawLives(g);
							drawLevel(g);
							drawScore(g);
							player.drawMoving(g);
							drawEnemies(g);
							drawPowerupIcons(g);
							// With menuSize 12 the box corner is (150 - 12) / 2 = 69, so a 102x102
							// box sits at (69, 69) with a 1 px black frame; the two items are
							// drawn at y 109 and 143.
							int menuSize = 12;
							int tileX = (150 - menuSize) / 2;
							int tileY = (150 - menuSize) / 2;
							g.setColor(0x000eaa);
							g.fillRect(tileX, tileY, 90 + menuSize, 90 + menuSize);
							g.setColor(0);
							g.drawRect(tileX - 1, tileY - 1, 91 + menuSize, 91 + menuSize);
							int itemY = tileY + 32 + 8;
							for (int i = 0; i < 2; i++) {
								if (pauseIndex != i) {
									drawText(120 - currentFont.stringWidth(pauseMenuItems[i]) / 2,
											itemY, g, pauseMenuItems[i], 0xffffff, 0,
											true, false, false);
								} else {
									drawText(120 - currentFont.stringWidth(pauseMenuItems[i]) / 2,
											itemY, g, pauseMenuItems[i], 0xff0000, 0,
											true, false, false);
								}
								itemY += 34;
							}
							if (backPressed) {
								blinkPhase = !blinkPhase;
								state = 3;
								resetLevelFlag(0);
								backPressed = false;
							}
							break;
						}
						case 5:
						{
							// Level 10 is the last one: clearing it shows the final screen instead
							// of advancing.
							if (level == 10) {
								clearedFlag = true;
								g.drawImage(images[3], 0, 0, Graphics.TOP | Graphics.LEFT);
								long nowTime = System.currentTimeMillis();
								// Integer division makes this a 500 ms blink: the banner toggles
								// once 500 ms have passed.
								if ((nowTime - blinkTime) / 100L >= 5L) {
									blinkTime = nowTime;
									blinkOn = !blinkOn;
								}
								drawText(120 - smallFont.stringWidth("全部通关了！！") / 2,
										160, g, "全部通关了！！", 0xffffff, 0, true, false, false);
								if (blinkOn) {
									drawText(120 - smallFont.stringWidth("按下 选择键 继续") / 2, 184, g,
											"按下 选择键 继续", 0xffffff, 0, true, false, false);
								}
								// A score that ranks goes to the score table in state 9; otherwise
								// straight back to the main menu.
								if (actionPressed) {
									newRank = rankOf(score);
									if (newRank == 0) {
										state = 1;
										scrollTimer = nowTime;
									} else {
										state = 9;
										highlightColor = 0xffffff;
										// Entries from index 8 down to newRank - 1 each move one
										// place lower, dropping the old tenth, then the score
										// fills the gap. Example: newRank 3 moves index 8 to 9
										// down to 2 to 3 and writes index 2.
										for (int i = 8; i >= newRank - 1; i--) {
											highScores[i + 1] = highScores[i];
										}
										highScores[newRank - 1] = score;
										saveScores();
										resetTimers();
										scrollTimer = nowTime;
									}
									actionPressed = false;
								}
								break;
							}
							g.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
							long nowTime = System.currentTimeMillis();
							if ((nowTime - blinkTime) / 100L >= 5L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							drawText(120 - currentFont.stringWidth("过关了！！") / 2, 160, g,
									"过关了！！", 0xffffff, 0, true, false, false);
							if (blinkOn) {
								drawText(120 - currentFont.stringWidth("按下 选择键 继续") / 2, 184, g,
										"按下 选择键 继续", 0xffffff, 0, true, false, false);
							}
							// Advancing keeps score and lives; the new level gets a new maze, and
							// enemyCount grows with level in spawnEnemies.
							if (actionPressed) {
								level++;
								state = 2;
								resetTimers();
								generateMaze();
								clearState();
								initPlayer(g);
								spawnEnemies(g);
								blastCount = 0;
								if (getCell(bombCol, bombRow) == 0 && getCellType(bombCol, bombRow) == 2) {
									setCellType(bombCol, bombRow, (byte) 0);
								}
								// If the hammer was lying thrown when the level ended, its mark is
								// cleared and it goes back in hand.
								if (!isPowerup(0)) {
									setMark(markX, markY, false);
									setPowerup(0);
								}
								// The golden hammer does not carry across levels or misses.
								deactivateHammer();
								blinkOn = true;
								blinkTime = nowTime;
								blinkTicks = 6;
								actionPressed = false;
							}
							break;
						}
						case 6:
						{
							g.drawImage(images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
							long nowTime = System.currentTimeMillis();
							if ((nowTime - blinkTime) / 100L >= 5L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							drawText(120 - currentFont.stringWidth("游戏结束") / 2, 160, g,
									"游戏结束", 0xffffff, 0, true, false, false);
							if (blinkOn) {
								drawText(120 - currentFont.stringWidth("按下 选择键") / 2, 184, g,
										"按下 选择键", 0xffffff, 0, true, false, false);
							}
							// Same ranking and insertion as the level-10 screen.
							if (actionPressed) {
								newRank = rankOf(score);
								if (newRank == 0) {
									state = 1;
									resetTimers();
								} else {

									state = 9;
									highlightColor = 0xffffff;
									for (int i = 8; i >= newRank - 1; i--) {
										highScores[i + 1] = highScores[i];
									}
									highScores[newRank - 1] = score;
									saveScores();
									resetTimers();
									scrollTimer = nowTime;
								}
								actionPressed = false;
							}
							break;

						}
						case 8:
						{
							// Floor tiles fill an 8 by 11 grid, 240x330 px, behind the table.
							for (int y = 0; y < 11; y++) {
								for (int x = 0; x < 8; x++) {
									g.drawImage(images[23], x * 30, y * 30, Graphics.TOP | Graphics.LEFT);
								}
							}
							drawText(120 - smallFont.stringWidth("排行榜") / 2,
									smallFont.getHeight() + 10, g, "排行榜", 0, 0x66ff00, false, true, false);
							long nowTime = System.currentTimeMillis();
							if ((nowTime - blinkTime) / 1000L >= 1L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							if (blinkOn) {
								drawText(120 - smallFont.stringWidth("按选择键开始") / 2, 310, g,
										"按选择键开始", 0xffffff, 0, true, false, false);
							}
							for (int i = 0; i < 6; i++) {
								String rankStr;
								// Ranks 1 to 3 use fixed 4-character labels; 4th to 9th are 3
								// characters and get a leading space, and 10th already has four,
								// so the column lines up.
								switch (scrollIndex + i + 1) {
									case 1:
										rankStr = " 1st";
										break;
								case 2:
									rankStr = " 2nd";
								              break;
								case 3:
									rankStr = " 3rd";
								             break;
								default:
									rankStr = "" + (scrollIndex + i + 1) + "th";
									if (rankStr.length() == 3) {
										rankStr = " " + rankStr;
									}
									break;
							}
								drawText(40, 70 + i * 24, g, rankStr, 0xffffff, 0x996699, false, true, false);
								String scoreStr = "" + highScores[scrollIndex + i];
								// Scores are left-padded with spaces to 5 characters, for example
								// 70 becomes three spaces then 70.
								while (scoreStr.length() < 5) {
									scoreStr = " " + scoreStr;
								}
								drawText(130, 70 + i * 24, g, scoreStr, 0xffffff, 0x996699, false, true, false);
							}
							// Every 500 ms the window scrolls up one rank; when scrollIndex drops
							// below 0 the screen returns to the main menu.
							if (nowTime - scrollTimer >= 500L) {
								scrollTimer = nowTime;
								scrollIndex--;
								if (scrollIndex < 0) {
									state = 1;
									break;
								}
							}
							// Starts a new game exactly as the main menu's first row does.
							if (actionPressed) {
								state = 2;
								playerDead = false;
								level = 1;
								score = 0;
								blastCount = 0;
								resetTimers();
								generateMaze();
								clearState();
								initPlayer(g);
								spawnEnemies(g);
								blinkOn = true;
								blinkTime = nowTime;
								blinkTicks = 6;
								player.setLives(3);
								resetPowerups();
								newLevelFlag = true;
								actionPressed = false;
								levelStarted = true;
							}
							break;
						}
						case 9:
						{
							for (int row = 0; row < 11; row++) {
								for (int col = 0; col < 8; col++) {
									g.drawImage(images[23], col * 30, row * 30, Graphics.TOP | Graphics.LEFT);
								}
							}
							resetTimers();
							drawText(120 - smallFont.stringWidth("排行榜") / 2,
									smallFont.getHeight() + 10, g, "排行榜", 0, 0x66ff00, false, true, false);
							long nowTime = System.currentTimeMillis();
							if ((nowTime - blinkTime) / 1000L >= 1L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							if (blinkOn) {
								drawText(120 - smallFont.stringWidth("按下 选择键") / 2, 302, g,
										"按下 选择键", 0xffffff, 0, true, false, false);
							}
							// Places the new rank second in the six-row window where possible.
							// Example: newRank 3 steps 5→4→3→2, then back one more to 1, showing
							// ranks 2 to 7. newRank 1 ends at 0, showing ranks 1 to 6.
							scrollIndex = 5;
							for (int i = 0; i < 6; i++) {
								if (scrollIndex > newRank - 1) {
									scrollIndex--;
								} else {
									i = 6;
								}
							}
							if (scrollIndex > 0) {
								scrollIndex--;
							}
							for (int i = 0; i < 6; i++) {
								String rankStr;
								switch (scrollIndex + i + 1) {
									case 1:
										rankStr = " 1st";
										break;
									case 2:
										rankStr = " 2nd";
										break;
									case 3:
										rankStr = " 3rd";
										break;
									default:
										rankStr = "" + (scrollIndex + i + 1) + "th";
										if (rankStr.length() == 3) {
											rankStr = " " + rankStr;
										}

										break;

								}
								String scoreStr = "" + highScores[scrollIndex + i];
								while (scoreStr.length() < 5) {
									scoreStr = " " + scoreStr;
								}
								// Shifts both columns 15 px right for this table only; the
								// matching translate after drawing undoes it.
								g.translate(15, 0);
								if (scrollIndex + i == newRank - 1) {
									// 新纪录行：绿色分量循环递增产生闪烁
									highlightColor = (highlightColor >> 8 & 0xff) + 16 << 8 & 0xff00 | highlightColor & 0xff00ff;

									drawText(40, 70 + i * 24, g, rankStr, highlightColor, 0x996699, false, true, false);
									drawText(130, 70 + i * 24, g, scoreStr, highlightColor, 0x996699, false, true, false);
								} else {
									drawText(40, 70 + i * 24, g, rankStr, 0xffffff, 0x996699, false, true, false);
									drawText(130, 70 + i * 24, g, scoreStr, 0xffffff, 0x996699, false, true, false);
								}
								g.translate(-15, 0);
							}
							// Any action here just returns to the main menu; the scores were
							// already saved when this screen was entered.
							if (actionPressed) {
								state = 1;
								actionPressed = false;
							}
							break;
						}
						case 12://角色死亡动画
						{
							drawMaze(g);
							drawLives(g);
							drawLevel(g);
							drawScore(g);
							drawEnemies(g);
							// The frozen scene stays drawn under the miss banner, with the player
							// shown in its idle frames.
							player.drawIdle(g);
							drawPowerupIcons(g);
							long nowTime = System.currentTimeMillis();
							// The banner toggles once per second.
							if (nowTime - blinkTime >= 1000L) {
								blinkTime = nowTime;
								blinkOn = !blinkOn;
							}
							if (blinkOn) {
								drawText(120 - smallFont.stringWidth("再来！！") / 2, 160, g,
										"再来！！", 0xffffff, 0, true, false, false);
							}
							// After 5 s the player and enemies are put back on their start cells
							// and the intro runs again; playerDead is still true, so the intro
							// takes a life.
							if (nowTime - missTimer >= 5000L) {
								missTimer = nowTime;
								state = 2;
								initPlayer(g);
								spawnEnemies(g);
								System.out.println("GM_MISS LIFE=" + player.getLives());
								// Zeroing blastCount abandons any fuse or fire still running; a
								// bomb whose wall is already open has its item cleared so it no
								// longer sits under the floor.
								blastCount = 0;
								if (getCell(bombCol, bombRow) == 0 && getCellType(bombCol, bombRow) == 2) {
									setCellType(bombCol, bombRow, (byte) 0);
								}
								if (!isPowerup(0)) {
									setMark(markX, markY, false);
									setPowerup(0);
								}
								deactivateHammer();
			// 死亡状态
								if (!(player.getLives() > 0)) {
									// With no lives left the game-over screen replaces the intro
									// that was set just above.
									state = 6;
									resetTimers();
									blinkOn = true;
									blinkTime = System.currentTimeMillis();
									blinkTicks = 6;
								}
							}
							break;
						}
						case 14: { // 帮助
							g.setColor(0xffffff);
							g.fillRect(0, 0, 240, 320);
							g.setColor(0);

							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

							g.setFont(currentFont);

							g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
							g.setFont(currentFont);
							int lineY = 4;
							for (int i = 0; i < 14; i++) {
								g.drawString(helpLines[i + helpScroll], 30, lineY, Graphics.TOP | Graphics.LEFT);
								lineY += 20;
							}
							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

							g.setFont(currentFont);

							// A back press leaves help with the main menu cursor reset to its
							// first row.
							if (exitPending) {
								state = 1;
								exitPending = false;
								menuIndex = 0;
							}
							break;
						}
						case 15: { // 关于
							g.setColor(0xffffff);
							g.fillRect(0, 0, 240, 320);
							g.setColor(0);

							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

							g.setFont(currentFont);

							g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

							g.setFont(currentFont);

							// About lines start at y 30, 20 px apart.
							int lineY = 30;
							for (int i = 0; i < aboutLines.length; i++) {
								g.drawString(aboutLines[i], 30, lineY, Graphics.TOP | Graphics.LEFT);
								lineY += 20;
							}

							currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

							g.setFont(currentFont);

							if (exitPending) {
								state = 1;
								exitPending = false;
								menuIndex = 0;
							}
							break;
						}
						default:
							break;
					}
					//让屏幕更新

					repaint();
					// Paces the loop; collecting garbage every pass keeps free memory steady on
					// small devices but adds to each frame's time.
					try {
						Thread.sleep(40L);
						Thread.yield();
						System.gc();
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
				System.out.println("doMain");
				ex.printStackTrace();
			}
		}



	/**
	 * Copies the whole back buffer that run draws into; it draws nothing itself, so a frame
	 * appears only after run calls repaint.
	 */
	public void paint(Graphics g) {
		g.drawImage(backBuffer, this.offsetX, this.offsetY, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		// Each number key shares a case with its direction code. Pressing sets the held flags;
		// release clears them.
		switch (keyCode) {

			// Key codes -22 and -7 resume from pause through backPressed and request a return from
			// help or about, resetting help scrolling.
			case -22:
			case -7:

				if (this.state == 4) {
					this.menuIndex = 0;
					this.backPressed = true;
				}
				if ((this.state == 15) || (this.state == 14)) {

					this.exitPending = true;
					this.helpScroll = 0;
				}
				break;
			// Key codes -21 and -6 pause play, confirm the main menu choice, or act on the pause
			// menu: row 0 resumes and row 1 sets the main menu straight away without resetting the
			// game.
			case -21:
			case -6: {
				if (this.state == 3) {
					this.backPressed = true;
				}
				if (this.state == 1) {

					this.selectPressed = true;
				}
				if (this.state == 4) {

					if (this.pauseIndex == 0) {
						this.backPressed = true;
					}
					if (this.pauseIndex == 1) {

						this.menuIndex = 0;
						this.state = 1;
					}
				}
				break;
			}
			// Direction presses only set held flags; menu and help cursor moves happen on release.
			case -4:
			case KEY_NUM6:
				this.rightHeld = true;
				break;
			case -3:
			case KEY_NUM4:
				this.leftHeld = true;
				break;
			case -2:
			case KEY_NUM8:
				this.downHeld = true;
				break;
			case -1:
			case KEY_NUM2:
				this.upHeld = true;
		}
	}

	/**
	 * Fire, select and menu navigation act on release, so one press gives exactly one action.
	 */
	protected void keyReleased(int keyCode) {
		switch (keyCode) {
			case -5:
			// Key code -5 or 5 fires in play and on the cleared, game-over and score screens,
			// confirms the main menu, and chooses the pause menu row.
			case KEY_NUM5: {
				if ((this.state == 3) || (this.state == 5) || (this.state == 6) || (this.state == 9)) {

					this.actionPressed = true;
				}
				if (this.state == 1) {

					this.selectPressed = true;
				}
				if (this.state == 4) {

					if (this.pauseIndex == 0) {
						this.backPressed = true;
					}
					if (this.pauseIndex == 1) {

						this.menuIndex = 0;
						this.state = 1;
					}
				}
				break;
			}
			case -4:
			case KEY_NUM6:
				this.rightHeld = false;
				break;
			case -3:
			case KEY_NUM4:
				this.leftHeld = false;
				break;
			case -2:
			case KEY_NUM8:
				this.downHeld = false;

				// Releasing down moves the main menu cursor with wraparound, 3 to 0, the pause
				// cursor 1 to 0, and scrolls help.
				if (1 == this.state) {
					this.menuIndex += 1;
					if (this.menuIndex >= 4) {
						this.menuIndex = 0;

					}
				}
				if (4 == this.state) {
					this.pauseIndex += 1;
					if (this.pauseIndex >= 2) {
						this.pauseIndex = 0;

					}
				}
				if (14 == this.state) {
					this.helpScroll += 1;
					// Clamps at helpLines.length - 14, here 5, so the last page still shows 14
					// lines.
					if (this.helpScroll > this.helpLines.length - 14) {

						this.helpScroll = (this.helpLines.length - 14);
					}
				}
				break;
			case -1:
			case KEY_NUM2:
				this.upHeld = false;
				// Releasing up moves the cursors the other way, 0 to 3 on the main menu and 0 to 1
				// on pause; help scrolling stops at 0.
				if (1 == this.state) {
					this.menuIndex -= 1;
					if (this.menuIndex <= -1) {

						this.menuIndex = 3;
					}
				}
				if (4 == this.state) {
					this.pauseIndex -= 1;
					if (this.pauseIndex <= -1) {

						this.pauseIndex = 1;
					}
				}
				if (14 == this.state) {
					this.helpScroll -= 1;
					if (this.helpScroll < 0) {

						this.helpScroll = 0;
					}
				}
		}
	}

	// 读取排行榜
	public void loadScores() {
		try {

			// Opens the store, creating it if needed. An empty store is seeded with the defaults
			// as ten records in rank order; otherwise records 1 to 10 are read back as one int
			// each into the matching rank slot.
			this.recordStore = RecordStore.openRecordStore(this.recordName, true);
			if (this.recordStore.getNumRecords() == 0) {
				for (int n = 0; n < 10; n++) {
					this.highScores[n] = (100 - n * 10);

				}
				for (int n = 1; n <= 10; n++) {

					ByteArrayOutputStream baout = new ByteArrayOutputStream();
					DataOutputStream dataout = new DataOutputStream(baout);
					dataout.writeInt(this.highScores[(n - 1)]);
					byte[] bytes = baout.toByteArray();
					this.recordStore.addRecord(bytes, 0, bytes.length);
					dataout.close();
					baout.close();
				}
			} else {
				for (int n = 1; n <= 10; n++) {
					// Record ids are read from 1 to 10, the ids the seeding loop produced for a
					// new store.
					byte[] data = this.recordStore.getRecord(n);
					ByteArrayInputStream bain = new ByteArrayInputStream(data);
					DataInputStream datain = new DataInputStream(bain);
					this.highScores[(n - 1)] = datain.readInt();
					datain.close();
					bain.close();

				}
			}
			this.recordStore.closeRecordStore();
		} catch (Exception exception) {

			exception.printStackTrace();
			// Closes the store that the failure left open.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception closeException) {
			}
		}
	}

	// 保存排行榜
	public void saveScores() {
		try {

			// Overwrites records 1 to 10 in rank order; if any is missing, setRecord throws and
			// the catch closes the store.
			this.recordStore = RecordStore.openRecordStore(this.recordName, true);
			for (int n = 1; n <= 10; n++) {

				ByteArrayOutputStream baout = new ByteArrayOutputStream();
				DataOutputStream dataout = new DataOutputStream(baout);
				dataout.writeInt(this.highScores[n - 1]);
				byte[] data = baout.toByteArray();
				this.recordStore.setRecord(n, data, 0, data.length);
				dataout.close();
				baout.close();
			}

			this.recordStore.closeRecordStore();
		} catch (Exception exception) {

			exception.printStackTrace();
			// Closes the store that the failure left open.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception closeException) {
			}
		}
	}
	// 加载资源
	public void loadResources(Graphics g) {
		// Draws a loading message and asks for a repaint before the slow image loading.
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0);

		currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(currentFont);
		g.drawString("载入...", 120 - smallFont.stringWidth("载入...") / 2, 170, Graphics.BOTTOM | Graphics.LEFT);
		repaint();

		int i=0;
		try {
			// Images load in imageFiles order; an IOException stops the loop at the failing file,
			// so that image and all later ones stay null.
			for (; i < this.imageFiles.length; i++) {
				this.images[i] = Image.createImage("/" + this.imageFiles[i]);
			}
		} catch (IOException ex) {
			System.out.println("ddd");
				ex.printStackTrace();
			}

			// 玩家角色的8帧走路动画

			playerImages = new Image[8];
			for (i = 0; i < 8; i++) {
				playerImages[i] = images[4 + i];
			}
			// 玩家挥锤动画
			swingImages = new Image[8];
			for (i = 0; i < 8; i++) {
				swingImages[i] = images[35 + i];
			}
			// 玩家失误动画
			missImages = new Image[2];
			for (i = 0; i < 2; i++) {
				missImages[i] = images[28 + i];
			}
			// 锤子动画
			thrownHammerImages = new Image[4];
			for (i = 0; i < 4; i++) {
				thrownHammerImages[i] = images[45 + i];
			}
			// 敌人角色的 8 帧走路动画
			enemyImages = new Image[8];
			for (i = 0; i < 8; i++) {
				enemyImages[i] = images[12 + i];
			}
			// 敌人受伤动画
			enemyDeadImages = new Image[2];
			for (i = 0; i < 2; i++) {
				enemyDeadImages[i] = images[32 + i];
			}

			for (i = 0; i < this.musicFiles.length; i++) {
				InputStream stream = null;
				try {
					System.gc();
					// Each tune becomes a MIDI player set to loop without end and realized; the
					// stream is closed once the player is realized.
					stream = getClass().getResourceAsStream(this.musicFiles[i]);

					this.midiPlayers[i] = Manager.createPlayer(stream, "audio/midi");

					this.midiPlayers[i].setLoopCount(-1);

					this.midiPlayers[i].realize();


					stream.close();
					stream = null;
				} catch (Exception exception) {
					System.out.println("can't load mld ");


					exception.printStackTrace();
					// A failed music load closes its stream and returns, so any later music files
					// are skipped.
					try {
						stream.close();
					} catch (Exception closeException) {
					}
					return;
				}

				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
			}
		}

		//生成迷宫
		public void generateMaze() {
			// The hammer's resting mark from the previous level is cleared.
			setMark(0, 0, false);

			int mzX;
			int mzY;
			// Every cell starts as floor with no item before walls are laid.
			for (mzY = 0; mzY < 8; mzY++) {
				for (mzX = 0; mzX < 8; mzX++) {
					setCell(mzX, mzY, (byte) 0);
					setCellType(mzX, mzY, (byte) 0);
				}
			}

			// 四周围墙
			for (int x = 0; x < 8; x++) {
				setCell(x, 0, (byte) 1);
				setCell(x, 7, (byte) 1);
			}

			for (int y = 0; y < 8; y++) {
				setCell(0, y, (byte) 1);
				setCell(7, y, (byte) 1);
			}

			// 偶数格放置可砸开的墙
			for (mzY = 1; mzY < 7; mzY++) {
				for (mzX = 1; mzX < 7; mzX++) {
					if ((mzX % 2 == 0) && (mzY % 2 == 0)) {
						setCell(mzX, mzY, (byte) 2);
					}
				}
			}

			Random randomiser = new Random(System.currentTimeMillis());
			// Only the pillars at (2,2), (2,4), (4,2) and (4,4) grow one neighbour, picked at
			// random; if that neighbour is already a wall, the opposite one is used instead.
			// Example: (2,4) picks up, but (2,3) was set by (2,2) growing down, so (2,5) becomes a
			// wall.
			for (mzY = 0; mzY < 6; mzY++) {
				for (mzX = 0; mzX < 6; mzX++) {
					if ((mzX > 0) && (mzY > 0) &&
							(mzX % 2 == 0) && (mzY % 2 == 0)) {
						switch (Math.abs(randomiser.nextInt()) % 4) {
							case 0:
								if (getCell(mzX, mzY - 1) == 0) {
									setCell(mzX, mzY - 1, (byte) 2);
									break;
								}
								setCell(mzX, mzY + 1, (byte) 2);
								break;
							case 1:
								if (getCell(mzX, mzY + 1) == 0) {
									setCell(mzX, mzY + 1, (byte) 2);
									break;
								}
								setCell(mzX, mzY - 1, (byte) 2);
								break;
							case 2:
								if (getCell(mzX - 1, mzY) == 0) {
									setCell(mzX - 1, mzY, (byte) 2);
									break;
								}
								setCell(mzX + 1, mzY, (byte) 2);
								break;
							case 3:
								if (getCell(mzX + 1, mzY) == 0) {
									setCell(mzX + 1, mzY, (byte) 2);
									break;
								}
								setCell(mzX - 1, mzY, (byte) 2);
								break;
							default:
								break;
						}
					}
				}
			}
			// The four corners (1,1), (1,6), (6,1) and (6,6) are the enemy spawn cells, so they
			// are forced open; this also removes the pillar at (6,6).
			setCell(1, 1, (byte) 0);

			setCell(1, 6, (byte) 0);
			setCell(6, 1, (byte) 0);
			setCell(6, 6, (byte) 0);
			// Placement order is bomb (type 2), exit (1), item (3 or 4), golden hammer (5). Each
			// call searches only walls with no item yet, so no two share a cell. The eight fixed
			// walls (2,2) to (6,4) are never cleared, so every search has at least five candidates
			// and the modulo never divides by zero.
			placeBomb();
			placeExit();
			placeItem();
			placeGoldenHammer();
		}

		//获取单元格地形（低4位），越界视为围墙
		public byte getCell(int c, int r) {
			// Coordinates outside 0 to 7 read as outer wall, so canMove, the blast arms and the
			// hit checks stop at the edge without bounds checks of their own.
			if ((r < 8) && (c < 8) && (c > -1) && (r > -1)) {
				return (byte) (this.grid[r][c] & 0xF);
			}
			return 1;

		}
		//设置单元格地形
		public void setCell(int c, int r, byte terrain) {
			// Keeps the item nibble and replaces the terrain; unlike getCell it has no range
			// check, so coordinates must lie in 0 to 7 and terrain in 0 to 15.
			this.grid[r][c] = (byte) (this.grid[r][c] & 0xF0 | terrain);
		}

		//获取单元格物件类型（高4位）
		public byte getCellType(int c, int r) {
			// The mask drops the sign bits that the shift copies from a negative byte, so types 8
			// to 15 still come back as 8 to 15.
			return (byte) (this.grid[r][c] >> 4 & 0xF);
		}
		// 设置单元格物件类型
		public void setCellType(int c, int r, byte type) {
			// Keeps the terrain nibble; the type must be 0 to 15 to fit the high nibble.
			this.grid[r][c] = (byte) (this.grid[r][c] & 0xF | type << 4);
		}

		/**
		 * True when the player is in exactly the mark's column or row and the mark's near or far
		 * edge lies inside the player's span trimmed by 3 px at each end. Example: x equal, y 60
		 * and markY 80 gives 63 ≤ 80 ≤ 87, a hit.
		 */
		public boolean overlapsMark(int x, int y) {
			if ((this.markX == -1) || (this.markY == -1)) {
				return false;
			}
			if ((x == this.markX) && ((y + 3 <= this.markY) && (y + 30 - 3 >= this.markY) || (y + 3 <= this.markY + 30) && (y + 30 - 3 >= this.markY + 30))) {

				return true;
			}
			if ((y == this.markY) && ((x + 3 <= this.markX) && (x + 30 - 3 >= this.markX) || (x + 3 <= this.markX + 30) && (x + 30 - 3 >= this.markX + 30))) {

				return true;
			}
			return false;
		}

		// 设置标记
		public void setMark(int x, int y, boolean flag) {
			// A false flag ignores x and y and sets both to -1, meaning no hammer is lying
			// anywhere.
			if (flag) {
				this.markX = x;
				this.markY = y;
			} else {
				this.markX = -1;
				this.markY = -1;
			}
		}

		// 绘制迷宫
		public void drawMaze(Graphics g) {
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					// Terrain 0 to 4 draws images 23 to 27.
					switch (getCell(c, r)) {
						case 0:
							g.drawImage(this.images[23], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

							break;
						case 1:


							g.drawImage(this.images[24], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

							break;
						case 2:


							g.drawImage(this.images[25], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

							break;
						case 3:


							g.drawImage(this.images[26], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

							break;
						case 4:


							g.drawImage(this.images[27], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);
					}


					// Items show only once their wall is broken: exit image 44, both hints image
					// 43, golden hammer image 34; the bomb item has no image of its own.
					if (getCell(c, r) == 0) {

						switch (getCellType(c, r)) {
							case 1:

								g.drawImage(this.images[44], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

								break;
							case 3:

								g.drawImage(this.images[43], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

								break;
							case 4:

								g.drawImage(this.images[43], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);

								break;
							case 5:

								g.drawImage(this.images[34], c * 30, r * 30, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}


			// The lying hammer is drawn only when it is not in hand, has landed and has a mark.
			if ((!isPowerup(0)) &&
					(this.player.isLanded()) &&
					(this.markX != -1) &&
					(this.markY != -1)) {
				g.drawImage(this.images[45], this.markX, this.markY, Graphics.TOP | Graphics.LEFT);
			}
		}



		// 生成敌人
		public void spawnEnemies(Graphics g) {

			//生成敌人的数量
			this.enemyCount = (this.level / 3);

			// One enemy more per three levels: levels 1 and 2 give 1, 3 to 5 give 2, 6 to 8 give
			// 3, and 9 and 10 give 4, matching the four spawn cells below.
			this.enemyCount += 1;

			this.enemies = new Character[this.enemyCount];

			int i;
			//初始化敌人
			for (i = 0; i < this.enemyCount; i++) {
				this.enemies[i] = new Character(this.enemyImages);
			}
			// 设置敌人速度
			int walkStep = 5;

			// Spawn points (30,30), (30,180), (180,30) and (180,180) are cells (1,1), (1,6), (6,1)
			// and (6,6), which generateMaze keeps open; resetEnemyPosition uses the same table.
			this.enemies[0].setX(30);
			this.enemies[0].setY(30);
			this.enemies[0].setWalkStep(walkStep);


			this.enemies[0].setIdleFrames(this.enemyDeadImages);

			this.enemies[0].drawMoving(g);

			if (this.enemyCount >= 2) {

				this.enemies[1].setX(30);
				this.enemies[1].setY(180);
				this.enemies[1].setWalkStep(walkStep);


				this.enemies[1].setIdleFrames(this.enemyDeadImages);

				this.enemies[1].drawMoving(g);
			}
			if (this.enemyCount >= 3) {

				this.enemies[2].setX(180);
				this.enemies[2].setY(30);
				this.enemies[2].setWalkStep(walkStep);


				this.enemies[2].setIdleFrames(this.enemyDeadImages);

				this.enemies[2].drawMoving(g);
			}
			if (this.enemyCount >= 4) {

				this.enemies[3].setX(180);
				this.enemies[3].setY(180);
				this.enemies[3].setWalkStep(walkStep);


				this.enemies[3].setIdleFrames(this.enemyDeadImages);

				this.enemies[3].drawMoving(g);
			}



			this.enemyStunned = new boolean[this.enemyCount];
			for (i = 0; i < this.enemyCount; i++) {
				this.enemyStunned[i] = false;
			}



			this.enemyHitTimes = new long[this.enemyCount];
			for (i = 0; i < this.enemyCount; i++) {
				this.enemyHitTimes[i] = 0L;
			}

			this.enemyBlinkTimes = new long[this.enemyCount];
			for (i = 0; i < this.enemyCount; i++) {
				this.enemyBlinkTimes[i] = 0L;
			}

			this.enemyLives = new int[this.enemyCount];
			for (i = 0; i < this.enemyCount; i++) {
				this.enemyLives[i] = 8;
			}
		}

		// 遍历敌人列表
		public void drawEnemies(Graphics g) {
			for (int i = 0; i < this.enemyCount; i++) {
				// Only enemies with lives above 0 are drawn here; stunEnemy sets it to 0 and
				// the blink phase sets it to 1.
				if (this.enemies[i].getLives() > 0) {
					this.enemies[i].drawMoving(g);
				}
			}
		}


		// 更新并绘制敌人
		public void updateEnemies(Graphics g) {

			for (int i = 0; i < this.enemyCount; i++) {
				boolean moved = false;

				long now;

				//敌人被击晕
				if (this.enemyStunned[i]) {
					//获取当前时间
					now = System.currentTimeMillis();
					if (now - this.enemyHitTimes[i] < 3000L) {
						this.enemies[i].drawIdle(g);
						this.enemyBlinkTimes[i] = now;
						//回到出生点闪烁
					} else if (now - this.enemyHitTimes[i] < 6000L) {
						// In the recovery window it is drawn during the first 200 ms of each
						// roughly 400 ms cycle, so it blinks; it is re-placed on its spawn point
						// every frame.
						if (now - this.enemyBlinkTimes[i] < 200L) {
							this.enemies[i].setLives(1);
							resetEnemyPosition(i);
							this.enemies[i].drawMoving(g);
						} else if (now - this.enemyBlinkTimes[i] < 400L) {
							this.enemies[i].setLives(1);
							resetEnemyPosition(i);
						} else {
							this.enemies[i].setLives(1);
							resetEnemyPosition(i);
							this.enemyBlinkTimes[i] = now;
						}
					}
					else {
						// enemyStunned stays true until 6s, so a blinking enemy neither collides
						// nor can be stunned again.
						this.enemyStunned[i] = false;
					}
				} else {
					//与玩家在同一列且敌人对齐到格子
					if ((player.getX() / 30 == enemies[i].getX() / 30) && (enemies[i].getX() % 30 == 0)) {
						// 如果玩家方块y坐标小于敌人方块y坐标则将敌人设置向上追
						if (player.getY() / 30 < enemies[i].getY() / 30) {
							enemies[i].setDirection(0);
						}
						//如果玩家方块y坐标大于敌人方块y坐标则将敌人设置向下追
						if (player.getY() / 30 > enemies[i].getY() / 30) {
							enemies[i].setDirection(1);
						}
					}
					if ((player.getY() / 30 == enemies[i].getY() / 30) && (enemies[i].getY() % 30 == 0)) {
						if (player.getX() / 30 < enemies[i].getX() / 30) {
							enemies[i].setDirection(2);
						}
						if (player.getX() / 30 > enemies[i].getX() / 30) {
							enemies[i].setDirection(3);
						}
					}
					//今后的移动方向
					int dir = pickDirection(enemies[i]);
					enemies[i].setDirection(dir);

					// Like the player's rule with tighter windows: an offset of at most 4 px snaps
					// back and 26 px or more snaps forward; enemies do not move while straddling
					// two columns or rows outside those windows.
					switch (dir) {
						case 0: {//判断走的方向
							if (enemies[i].getX() % 30 == 0) {
								if (canMove(enemies[i].getX(), enemies[i].getY(), 0)) {
									//设置敌人移动
									moved = enemies[i].moveUp(g);
								}

							} else if ((enemies[i].getX() % 30 <= 4) && (canMove(enemies[i].getX() / 30 * 30, enemies[i].getY(), 0))) {

								enemies[i].setX(enemies[i].getX() / 30 * 30);
								moved = enemies[i].moveUp(g);
								break;
							} else if ((enemies[i].getX() % 30 >= 26) && (canMove((enemies[i].getX() / 30 + 1) * 30, enemies[i].getY(), 0))) {
								enemies[i].setX((enemies[i].getX() / 30 + 1) * 30);
								moved = enemies[i].moveUp(g);

							}
							break;
						}
						case 1: {
							if (enemies[i].getX() % 30 == 0) {
								if (canMove(enemies[i].getX(), enemies[i].getY(), 1)) {

									moved = enemies[i].moveDown(g);
								}

							} else if ((enemies[i].getX() % 30 <= 4) && (canMove(enemies[i].getX() / 30 * 30, enemies[i].getY(), 1))) {

								enemies[i].setX(enemies[i].getX() / 30 * 30);
								moved = enemies[i].moveDown(g);
								break;
							} else if ((enemies[i].getX() % 30 >= 26) && (canMove((enemies[i].getX() / 30 + 1) * 30, enemies[i].getY(), 1))) {

								enemies[i].setX((enemies[i].getX() / 30 + 1) * 30);
								moved = enemies[i].moveDown(g);

							}
							break;
						}

						case 2: {
							if (enemies[i].getY() % 30 == 0) {
								if (canMove(enemies[i].getX(), enemies[i].getY(), 2)) {

									moved = enemies[i].moveLeft(g);
								}

							} else if ((enemies[i].getY() % 30 <= 4) && (canMove(enemies[i].getX(), enemies[i].getY() / 30 * 30, 2))) {

								enemies[i].setY(enemies[i].getY() / 30 * 30);
								moved = enemies[i].moveLeft(g);

								break;
							} else if ((enemies[i].getY() % 30 >= 26) && (canMove(enemies[i].getX(), (enemies[i].getY() / 30 + 1) * 30, 2))) {

								enemies[i].setY((enemies[i].getY() / 30 + 1) * 30);
								moved = enemies[i].moveLeft(g);

							}
							break;
						}

						case 3: {
							if (enemies[i].getY() % 30 == 0) {
								if (canMove(enemies[i].getX(), enemies[i].getY(), 3)) {

									moved = enemies[i].moveRight(g);
								}

							} else if ((enemies[i].getY() % 30 <= 4) && (canMove(enemies[i].getX(), enemies[i].getY() / 30 * 30, 3))) {

								enemies[i].setY(enemies[i].getY() / 30 * 30);
								moved = enemies[i].moveRight(g);

								break;
							} else if ((enemies[i].getY() % 30 >= 26) && (canMove(enemies[i].getX(), (enemies[i].getY() / 30 + 1) * 30, 3))) {

								enemies[i].setY((enemies[i].getY() / 30 + 1) * 30);
								moved = enemies[i].moveRight(g);

							}
							break;
						}

					}


					// Draws the enemy in place when its move call did not report true.
					if (moved == false) {
						enemies[i].drawMoving(g);
					}
				}
			}
		}

	/**
	 * Keeps the current direction while the actor is off-grid on the cross axis, since a turn is
	 * only possible on a cell. Aligned and blocked ahead, it picks one of the other three
	 * directions at random. canMove also reports open while the actor is between cells on its own
	 * axis, so turns happen only on whole cells.
	 */
	public int pickDirection(Character ch) {
		Random random = new Random(System.currentTimeMillis());
		int direction = ch.getDirection();
		switch (direction) {
			case 0: {
				if (ch.getX() % 30 > 0) {
					return direction;
				}

				if (!canMove(ch.getX(), ch.getY(), 0)) {
					switch (Math.abs(random.nextInt()) % 3) {
						case 0:
							direction = 1;

							break;

						case 1:
							direction = 3;

							break;

						case 2:
							direction = 2;
					}
				}
				break;
			}
			case 1: {
				if (ch.getX() % 30 > 0) {
					return direction;
				}

				if (!canMove(ch.getX(), ch.getY(), 1)) {
					switch (Math.abs(random.nextInt()) % 3) {
						case 0:
							direction = 0;

							break;

						case 1:
							direction = 2;

							break;

						case 2:
							direction = 3;
					}
				}
				break;
			}
			case 2: {
				if (ch.getY() % 30 > 0) {
					return direction;
				}

				if (!canMove(ch.getX(), ch.getY(), 2)) {
					switch (Math.abs(random.nextInt()) % 3) {
						case 0:
							direction = 3;

							break;

						case 1:
							direction = 0;

							break;

						case 2:
							direction = 1;
					}
				}
				break;
			}
			case 3: {
				if (ch.getY() % 30 > 0) {
					return direction;
				}

				if (!canMove(ch.getX(), ch.getY(), 3)) {
					switch (Math.abs(random.nextInt()) % 3) {
						case 0:
							direction = 2;

							break;

						case 1:
							direction = 1;

							break;

						case 2:
							direction = 0;
					}
				}
				break;
			}
		}


		return direction;
	}

	// 初始化玩家
	public void initPlayer(Graphics g) {
		// 设置玩家初始位置
		this.player.setX(90);
		this.player.setY(180);
		this.player.setDirection(1);

		// The player uses walk step 15 against the enemies' 5, and the fly cycle and landing state
		// are reset so no thrown hammer carries over.
		this.player.setMoveInterval(1L);

		this.player.setWalkStep(15);

		this.player.setAttackFrameInterval(100L);

		this.player.stopFlyCycling();

		this.player.clearLanded();

		// 绘制初始角色
		
		this.player.drawMoving(g);
	}

	public void clearState() {
		return;
	}

	public void drawLives(Graphics g) {
		// One life image per remaining life at x 150, 180, 210 and so on along y 264.
		for (int i = 0; i < this.player.getLives(); i++)
			g.drawImage(this.images[6], 150 + i * 30, 264, Graphics.TOP | Graphics.LEFT);
	}

	public void drawLevel(Graphics g) {
		g.setColor(0xffffff);

		// Zero-padded to two digits, so level 3 shows as 03.
		String s = "" + this.level;
		while (s.length() < 2)
			s = "0" + s;
		g.drawString(s, 212, 24, Graphics.BOTTOM | Graphics.LEFT);
	}

	public void drawScore(Graphics g) {
		g.setColor(0xffffff);

		// Zero-padded to at least five digits, so 52 shows as 00052; longer scores are not cut.
		String s = "" + this.score;
		while (s.length() < 5)
			s = "0" + s;
		g.drawString("分数：" + s, 2, 24, Graphics.BOTTOM | Graphics.LEFT);
	}

	// 对齐到格子时，前方格子不为空则不能移动
	public boolean canMove(int mvX, int mvY, int direction) {
		// Codes are 0 up, 1 down, 2 left, 3 right; any other code returns false. The neighbour
		// cell is tested only when the position is aligned on the axis of motion; between cells it
		// returns true. Example: (90,180) moving down tests cell (3,7), the border, so false.
		switch (direction) {
		case 0:
			if ((mvY % 30 == 0) && (getCell(mvX / 30, mvY / 30 - 1) != 0))
				return false;
			break;
		case 1:
			if ((mvY % 30 == 0) && (getCell(mvX / 30, mvY / 30 + 1) != 0))
				return false;
			break;
		case 2:
			if ((mvX % 30 == 0) && (getCell(mvX / 30 - 1, mvY / 30) != 0))
				return false;
			break;
		case 3:
			if ((mvX % 30 == 0) && (getCell(mvX / 30 + 1, mvY / 30) != 0))
				return false;
			break;
		default:
			return false;
		}

		return true;
	}

	public boolean checkEnemyCollision() {
		for (int i = 0; i < this.enemyCount; i++) {
			// Stunned enemies cannot touch the player.
			if (this.enemyStunned[i])
				continue;
			// A touch needs exactly the same column and the enemy's span, trimmed by 3 px at the
			// top and 4 px at the bottom, holding the player's top or bottom edge. Example: enemy
			// y 160 and player y 180 gives 163 ≤ 180 ≤ 186, a touch.
			if ((this.enemies[i].getX() == this.player.getX())
					&& (
					(this.enemies[i].getY() + 3 <= this.player.getY()) &&
							(this.enemies[i].getY() + 30 - 4 >= this.player.getY()) ||
							(this.enemies[i].getY() + 3 <= this.player.getY() + 30) &&
									(this.enemies[i].getY() + 30 - 4 >= this.player.getY() + 30))) {
				this.playerDead = true;
				return true;
			}

			if ((this.enemies[i].getY() == this.player.getY()) &&
					((
							this.enemies[i].getX() + 3 <= this.player.getX()) &&
							(this.enemies[i].getX() + 30 - 4 >= this.player.getX()) ||
							(this.enemies[i].getX() + 3 <= this.player.getX() + 30) &&
									(this.enemies[i].getX() + 30 - 4 >= this.player.getX() + 30))) {
				this.playerDead = true;
				return true;
			}

		}

		// Once fire shows, any overlap between the player's 30 px box and a blast cell marks the
		// player dead but returns false, so run starts the miss only when the blast is over.
		if ((this.blastCount > 0) && (this.blastPhase >= 1)) {
			for (int i = 0; i < this.blastSize; i++)
				if (((this.blastX[i] * 30 <= this.player.getX()) && (this.blastX[i] * 30 + 30 - 1 >= this.player.getX()) || (this.blastX[i] * 30 <= this.player.getX() + 30 - 1) && (this.blastX[i] * 30 + 30 - 1 >= this.player.getX() + 30 - 1)) && ((this.blastY[i] * 30 <= this.player.getY()) && (this.blastY[i] * 30 + 30 - 1 >= this.player.getY()) || (this.blastY[i] * 30 <= this.player.getY() + 30 - 1) && (this.blastY[i] * 30 + 30 - 1 >= this.player.getY() + 30 - 1))) {

					this.playerDead = true;
					return false;
				}
		}
		// From the second fire phase on, every non-border blast cell is set to floor on each call.
		if ((this.blastCount > 0) && (this.blastPhase >= 2)) {
			for (int i = 0; i < this.blastSize; i++)
				if (getCell(this.blastX[i], this.blastY[i]) != 1)
					setCell(this.blastX[i], this.blastY[i], (byte) 0);
		}
		return false;
	}

	public void checkBlastHits() {
		int ti;
		// For each blast cell and each unstunned enemy, four corner tests check whether the
		// enemy's top-left or bottom-right corner lies inside the cell with a 4 px margin on the
		// axis across the corner; any match stuns it.
		if ((this.blastCount > 0) && (this.blastPhase >= 1)) {
			for (int i = 0; i < this.blastSize; i++) {
				for (ti = 0; ti < this.enemyCount; ti++) {
					if (this.enemyStunned[ti])
						continue;
					if ((this.blastX[i] * 30 <= this.enemies[ti].getX()) &&
							(this.blastX[i] * 30 + 30 - 1 >= this.enemies[ti].getX()) &&
							(this.blastY[i] * 30 + 4 < this.enemies[ti].getY()) &&
							(this.blastY[i] * 30 + 30 - 1 - 4 > this.enemies[ti].getY()))
					{

						stunEnemy(ti);
					}

					if ((this.blastX[i] * 30 + 4 < this.enemies[ti].getX()) &&
							(this.blastX[i] * 30 + 30 - 1 - 4 > this.enemies[ti].getX()) &&
							(this.blastY[i] * 30 <= this.enemies[ti].getY()) &&
							(this.blastY[i] * 30 + 30 - 1 >= this.enemies[ti].getY()))
					{

						stunEnemy(ti);
					}

					if ((this.blastX[i] * 30 <= this.enemies[ti].getX() + 30 - 1) &&
							(this.blastX[i] * 30 + 30 - 1 >= this.enemies[ti].getX() + 30 - 1) &&
							(this.blastY[i] * 30 + 4 < this.enemies[ti].getY() + 30 - 1) &&
							(this.blastY[i] * 30 + 30 - 1 - 4 > this.enemies[ti].getY() + 30 - 1))
					{

						stunEnemy(ti);
					}

					if ((this.blastX[i] * 30 + 4 < this.enemies[ti].getX() + 30 - 1) &&
							(this.blastX[i] * 30 + 30 - 1 - 4 > this.enemies[ti].getX() + 30 - 1) &&
							(this.blastY[i] * 30 <= this.enemies[ti].getY() + 30 - 1) &&
							(this.blastY[i] * 30 + 30 - 1 >= this.enemies[ti].getY() + 30 - 1))
					{

						stunEnemy(ti);
					}



				}
			}
		}
		// The flying hammer uses the same four tests with its own box at the player's alt
		// coordinates.
		if (this.player.isFlyCycling()) {
			for (int i = 0; i < this.enemyCount; i++) {
				if (this.enemyStunned[i])
					continue;
				if ((this.player.getAltX() <= this.enemies[i].getX()) &&
						(this.player.getAltX() + 30 - 1 >= this.enemies[i].getX()) &&
						(this.player.getAltY() + 4 < this.enemies[i].getY()) &&
						(this.player.getAltY() + 30 - 1 - 4 > this.enemies[i].getY()))
				{

					stunEnemy(i);
				}

				if ((this.player.getAltX() + 4 < this.enemies[i].getX()) &&
						(this.player.getAltX() + 30 - 1 - 4 > this.enemies[i].getX()) &&
						(this.player.getAltY() <= this.enemies[i].getY()) &&
						(this.player.getAltY() + 30 - 1 >= this.enemies[i].getY()))
				{

					stunEnemy(i);
				}

				if ((this.player.getAltX() <= this.enemies[i].getX() + 30 - 1) &&
						(this.player.getAltX() + 30 - 1 >= this.enemies[i].getX() + 30 - 1) &&
						(this.player.getAltY() + 4 < this.enemies[i].getY() + 30 - 1) &&
						(this.player.getAltY() + 30 - 1 - 4 > this.enemies[i].getY() + 30 - 1))
				{

					stunEnemy(i);
				}

				if ((this.player.getAltX() + 4 < this.enemies[i].getX() + 30 - 1) &&
						(this.player.getAltX() + 30 - 1 - 4 > this.enemies[i].getX() + 30 - 1) &&
						(this.player.getAltY() <= this.enemies[i].getY() + 30 - 1) &&
						(this.player.getAltY() + 30 - 1 >= this.enemies[i].getY() + 30 - 1))
				{

					stunEnemy(i);
				}
			}


		}
	}



	/**
	 * Each arm runs up to two cells and stops at an outer wall, while breakable walls do not stop
	 * it; diagonals are added unless they are outer wall. Example: bomb (2,2) gives the centre,
	 * (2,1), (2,3), (2,4), (1,2), (3,2), (4,2) and four diagonals, 11 cells.
	 */
	public void startBlast() {
		this.blastCount += 1;
		this.blastPhase = 0;
		this.blastX[0] = this.bombCol;
		this.blastY[0] = this.bombRow;
		this.blastSize = 1;
		int bc = 1;
		for (; bc <= 2; bc++) {
			if (getCell(this.bombCol, this.bombRow - bc) == 1)
				break;
			this.blastX[this.blastSize] = this.bombCol;
			this.blastY[this.blastSize] = (this.bombRow - bc);
			this.blastSize += 1;
		}

		int br = 1;
		for (; br <= 2; br++) {
			if (getCell(this.bombCol, this.bombRow + br) == 1)
				break;
			this.blastX[this.blastSize] = this.bombCol;
			this.blastY[this.blastSize] = (this.bombRow + br);
			this.blastSize += 1;
		}

		bc = 1;
		for (; bc <= 2; bc++) {
			if (getCell(this.bombCol - bc, this.bombRow) == 1)
				break;
			this.blastX[this.blastSize] = (this.bombCol - bc);
			this.blastY[this.blastSize] = this.bombRow;
			this.blastSize += 1;
		}

		bc = 1;
		for (; bc <= 2; bc++) {
			if (getCell(this.bombCol + bc, this.bombRow) == 1)
				break;
			this.blastX[this.blastSize] = (this.bombCol + bc);
			this.blastY[this.blastSize] = this.bombRow;
			this.blastSize += 1;
		}

		if (getCell(this.bombCol - 1, this.bombRow - 1) != 1) {
			this.blastX[this.blastSize] = (this.bombCol - 1);
			this.blastY[this.blastSize] = (this.bombRow - 1);
			this.blastSize += 1;
		}

		if (getCell(this.bombCol + 1, this.bombRow - 1) != 1) {
			this.blastX[this.blastSize] = (this.bombCol + 1);
			this.blastY[this.blastSize] = (this.bombRow - 1);
			this.blastSize += 1;
		}

		if (getCell(this.bombCol - 1, this.bombRow + 1) != 1) {
			this.blastX[this.blastSize] = (this.bombCol - 1);
			this.blastY[this.blastSize] = (this.bombRow + 1);
			this.blastSize += 1;
		}

		if (getCell(this.bombCol + 1, this.bombRow + 1) != 1) {
			this.blastX[this.blastSize] = (this.bombCol + 1);
			this.blastY[this.blastSize] = (this.bombRow + 1);
			this.blastSize += 1;
		}

		// Starts the 3 s fuse that drawBlast counts from.
		this.trapStateTime = System.currentTimeMillis();
	}

	public void drawBlast(Graphics g) {
		Image img = null;

		// The image is drawn using the phase from before this call, so the pass that ends the fuse
		// still draws the bomb image on the bomb cell only.
		int last = this.blastPhase;
		long now = System.currentTimeMillis();
		if (this.blastCount == 0)
			return;
		switch (this.blastPhase) {
		case 0:
			img = this.images[20];
			// When the fuse ends every blast cell becomes floor, scoring 2 for each one that was
			// not already floor, and the bomb item is removed.
			if (now - this.trapStateTime >= 3000L) {
				this.trapStateTime = now;
				this.blastPhase = 1;
				for (int i = 0; i < this.blastSize; i++) {
					if (getCell(this.blastX[i], this.blastY[i]) != 0) {
						this.score += 2;
					}
					setCell(this.blastX[i], this.blastY[i], (byte) 0);
				}
				setCellType(this.bombCol, this.bombRow, (byte) 0);
			}
			break;
		case 1:
			img = this.images[21];
			// Phases 1 to 4 alternate the two fire images every 500 ms, so fire lasts 2 s and the
			// whole sequence about 5 s.
			if (now - this.trapStateTime >= 500L) {
				this.trapStateTime = now;
				this.blastPhase = 2;
			}
			break;
		case 2:
			img = this.images[22];

			if (now - this.trapStateTime >= 500L) {
				this.trapStateTime = now;
				this.blastPhase = 3;
			}
			break;
		case 3:
			img = this.images[21];

			if (now - this.trapStateTime >= 500L) {
				this.trapStateTime = now;
				this.blastPhase = 4;
			}
			break;
		case 4:
			img = this.images[22];

			if (now - this.trapStateTime >= 500L) {
				this.trapStateTime = now;
				this.blastPhase = 0;
				this.blastCount = 0;
			}
			break;
		}

		if (img != null)
			if (last == 0) {
				g.drawImage(img, this.bombCol * 30, this.bombRow * 30, Graphics.TOP | Graphics.LEFT);
			} else {
				for (int i = 0; i < this.blastSize; i++)
					g.drawImage(img, this.blastX[i] * 30, this.blastY[i] * 30, Graphics.TOP | Graphics.LEFT);
			}
	}

	/**
	 * Advances a thrown hammer along its stored fly direction. Snapping uses 4
	 * and 25px windows.
	 */
	public void moveThrownHammer(Graphics g) {
		boolean flew = false;

		// The hammer's position is the player's alt coordinates, placed one cell ahead by
		// throwHammer, and it keeps the direction given at the throw.
		if (this.player.isFlyCycling()) {
			switch (this.player.getFlyDirection()) {
			case 0:

				if (this.player.getAltX() % 30 == 0) {
					if (canMove(this.player.getAltX(), this.player.getAltY(), 0)) {
						flew = this.player.flyUp(g);
					}
				} else if ((this.player.getAltX() % 30 <= 4) &&
						(canMove(this.player.getAltX() / 30 * 30, this.player.getAltY(), 0))) {
					this.player.setAltX(this.player.getAltX() / 30 * 30);
					flew = this.player.flyUp(g);
				} else if ((this.player.getAltX() % 30 >= 25) &&
						(canMove((this.player.getAltX() / 30 + 1) * 30, this.player.getAltY(), 0))) {
					this.player.setAltX((this.player.getAltX() / 30 + 1) * 30);
					flew = this.player.flyUp(g);
				} else if ((canMove(this.player.getAltX() / 30 * 30, this.player.getAltY(), 0)) && (canMove((this.player.getAltX() / 30 + 1) * 30, this.player.getAltY(), 0))) {
					flew = this.player.flyUp(g);
				}


				break;
			case 1:
				if (this.player.getAltX() % 30 == 0) {
					if (canMove(this.player.getAltX(), this.player.getAltY(), 1)) {
						flew = this.player.flyDown(g);
					}
				} else if ((this.player.getAltX() % 30 <= 4) &&
						(canMove(this.player.getAltX() / 30 * 30, this.player.getAltY(), 1))) {
					this.player.setAltX(this.player.getAltX() / 30 * 30);
					flew = this.player.flyDown(g);
				} else if ((this.player.getAltX() % 30 >= 25) &&
						(canMove((this.player.getAltX() / 30 + 1) * 30, this.player.getAltY(), 1))) {
					this.player.setAltX((this.player.getAltX() / 30 + 1) * 30);
					flew = this.player.flyDown(g);
				} else if ((canMove(this.player.getAltX() / 30 * 30, this.player.getAltY(), 1)) && (canMove((this.player.getAltX() / 30 + 1) * 30, this.player.getAltY(), 1))) {
					flew = this.player.flyDown(g);
				}


				break;
			case 2:
				if (this.player.getAltY() % 30 == 0) {
					if (canMove(this.player.getAltX(), this.player.getAltY(), 2)) {
						flew = this.player.flyLeft(g);
					}
				} else if ((this.player.getAltY() % 30 <= 4) &&
						(canMove(this.player.getAltX(), this.player.getAltY() / 30 * 30, 2))) {
					this.player.setAltY(this.player.getAltY() / 30 * 30);
					flew = this.player.flyLeft(g);
				} else if ((this.player.getAltY() % 30 >= 25) &&
						(canMove(this.player.getAltX(), (this.player.getAltY() / 30 + 1) * 30, 2))) {
					this.player.setAltY((this.player.getAltY() / 30 + 1) * 30);
					flew = this.player.flyLeft(g);
				} else if ((canMove(this.player.getAltX(), this.player.getAltY() / 30 * 30, 2)) && (canMove(this.player.getAltX(), (this.player.getAltY() / 30 + 1) * 30, 2))) {
					flew = this.player.flyLeft(g);
				}


				break;
			case 3:
				if (this.player.getAltY() % 30 == 0) {
					if (canMove(this.player.getAltX(), this.player.getAltY(), 3)) {
						flew = this.player.flyRight(g);
					}
				} else if ((this.player.getAltY() % 30 <= 4) &&
						(canMove(this.player.getAltX(), this.player.getAltY() / 30 * 30, 3))) {
					this.player.setAltY(this.player.getAltY() / 30 * 30);
					flew = this.player.flyRight(g);
				} else if ((this.player.getAltY() % 30 >= 25) &&
						(canMove(this.player.getAltX(), (this.player.getAltY() / 30 + 1) * 30, 3))) {
					this.player.setAltY((this.player.getAltY() / 30 + 1) * 30);
					flew = this.player.flyRight(g);
				} else if ((canMove(this.player.getAltX(), this.player.getAltY() / 30 * 30, 3)) && (canMove(this.player.getAltX(), (this.player.getAltY() / 30 + 1) * 30, 3))) {
					flew = this.player.flyRight(g);
				}


			}

			// 锤子停下后落地，记录位置供玩家捡回
			if (!flew) {
				this.player.drawFly(g);
				this.player.stopFlyCycling();
				this.player.land();
				this.markX = this.player.getAltX();
				this.markY = this.player.getAltY();
				// Repeats the assignment above through setMark, leaving the mark at the landing
				// point.
				setMark(this.markX, this.markY, true);
			}
		}
	}

	public void resetLevelFlag(int flag) {
	}

	private void resetTimers() {
	}

	public void strikeFacingWall() {
		int x = this.player.getX();
		int y = this.player.getY();
		// A swing needs the hammer in hand and a breakable wall, terrain 2 to 4, directly ahead.
		if (!isPowerup(0))
			return;
		// The player must be aligned along its facing. Off-axis, an offset up to 8 px checks the
		// near cell and from 8 px the far one, so both are checked at exactly 8. Example: x offset
		// 5 facing up checks only the cell above the left column.
		switch (this.player.getDirection()) {
		case 0:
			if (y % 30 != 0)
				break;
			if (x % 30 == 0) {
				if ((getCell(x / 30, y / 30 - 1) != 0) && (getCell(x / 30, y / 30 - 1) != 1))
					this.player.startSwing();
			}
			else {
				if ((x % 30 <= 8) && (getCell(x / 30, y / 30 - 1) != 0) && (getCell(x / 30, y / 30 - 1) != 1))
					this.player.startSwing();
				if ((x % 30 >= 8) && (getCell(x / 30 + 1, y / 30 - 1) != 0) && (getCell(x / 30 + 1, y / 30 - 1) != 1))
					this.player.startSwing();
			}
			break;
		case 1:
			if (y % 30 != 0)
				break;
			if (x % 30 == 0) {
				if ((getCell(x / 30, y / 30 + 1) != 0) && (getCell(x / 30, y / 30 + 1) != 1))
					this.player.startSwing();
			}
			else {
				if ((x % 30 <= 8) && (getCell(x / 30, y / 30 + 1) != 0) && (getCell(x / 30, y / 30 + 1) != 1))
					this.player.startSwing();
				if ((x % 30 >= 8) && (getCell(x / 30 + 1, y / 30 + 1) != 0) && (getCell(x / 30 + 1, y / 30 + 1) != 1))
					this.player.startSwing();
			}
			break;
		case 2:
			if (x % 30 != 0)
				break;
			if (y % 30 == 0) {
				if ((getCell(x / 30 - 1, y / 30) != 0) && (getCell(x / 30 - 1, y / 30) != 1))
					this.player.startSwing();
			}
			else {
				if ((y % 30 <= 8) && (getCell(x / 30 - 1, y / 30) != 0) && (getCell(x / 30 - 1, y / 30) != 1))
					this.player.startSwing();
				if ((y % 30 >= 8) && (getCell(x / 30 - 1, y / 30 + 1) != 0) && (getCell(x / 30 - 1, y / 30 + 1) != 1))
					this.player.startSwing();
			}
			break;
		case 3:
			if (x % 30 != 0)
				break;
			if (y % 30 == 0) {
				if ((getCell(x / 30 + 1, y / 30) != 0) && (getCell(x / 30 + 1, y / 30) != 1))
					this.player.startSwing();
			}
			else {
				if ((y % 30 <= 8) && (getCell(x / 30 + 1, y / 30) != 0) && (getCell(x / 30 + 1, y / 30) != 1))
					this.player.startSwing();
				if ((y % 30 >= 8) && (getCell(x / 30 + 1, y / 30 + 1) != 0) && (getCell(x / 30 + 1, y / 30 + 1) != 1))
					this.player.startSwing();
			}
			break;
		}
	}

	// 砸墙：普通锤子分三下砸开，金锤一下砸开；墙下藏炸弹时引爆
	public void hitWalls() {
		int x = this.player.getX();
		int y = this.player.getY();

		// Acts only while the player reports attacking; stopAttacking is called at the end of
		// every call either way.
		if (this.player.isAttacking()) {
		switch (this.player.getDirection()) {
		case 0:
			// Aligned, one cell is hit; off-axis, an offset up to 19 px hits the near cell and
			// from 11 px the far one, so 11 to 19 hits both. A normal hit steps terrain 2 to 3 to
			// 4 and then to floor for 2 points; the golden hammer floors at once. Opening a bomb
			// cell starts the blast.
			if (y % 30 == 0) {
			if (x % 30 == 0) {
				int cx = x / 30;
				int cy = y / 30 - 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					// This break leaves the whole direction switch, skipping the normal hit below.
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
				break;
			}
			if (x % 30 <= 19) {
				int cx = x / 30;
				int cy = y / 30 - 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
				} else {
					switch (getCell(cx, cy)) {
					case 2:
						setCell(cx, cy, (byte) 3);
						break;
					case 3:
						setCell(cx, cy, (byte) 4);
						break;
					case 4:
						setCell(cx, cy, (byte) 0);
						this.score += 2;
						if (getCellType(cx, cy) == 2) {
							startBlast();
						}
						break;
					}
				}
			}
			if (x % 30 >= 11) {
				int cx = x / 30 + 1;
				int cy = y / 30 - 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					// In the golden-hammer case this break also leaves the direction switch, after
					// the near cell may already have been cleared.
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
			}
			}
			break;
		case 1:
			if (y % 30 == 0) {
			if (x % 30 == 0) {
				int cx = x / 30;
				int cy = y / 30 + 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
				break;
			}
			if (x % 30 <= 19) {
				int cx = x / 30;
				int cy = y / 30 + 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
				} else {
					switch (getCell(cx, cy)) {
					case 2:
						setCell(cx, cy, (byte) 3);
						break;
					case 3:
						setCell(cx, cy, (byte) 4);
						break;
					case 4:
						setCell(cx, cy, (byte) 0);
						this.score += 2;
						if (getCellType(cx, cy) == 2) {
							startBlast();
						}
						break;
					}
				}
			}
			if (x % 30 >= 11) {
				int cx = x / 30 + 1;
				int cy = y / 30 + 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
			}
			}
			break;
		case 2:
			if (x % 30 == 0) {
			if (y % 30 == 0) {
				int cx = x / 30 - 1;
				int cy = y / 30;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
				break;
			}
			if (y % 30 <= 19) {
				int cx = x / 30 - 1;
				int cy = y / 30;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
				} else {
					switch (getCell(cx, cy)) {
					case 2:
						setCell(cx, cy, (byte) 3);
						break;
					case 3:
						setCell(cx, cy, (byte) 4);
						break;
					case 4:
						setCell(cx, cy, (byte) 0);
						this.score += 2;
						if (getCellType(cx, cy) == 2) {
							startBlast();
						}
						break;
					}
				}
			}
			if (y % 30 >= 11) {
				int cx = x / 30 - 1;
				int cy = y / 30 + 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
			}
			}
			break;
		case 3:
			if (x % 30 == 0) {
			if (y % 30 == 0) {
				int cx = x / 30 + 1;
				int cy = y / 30;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
				break;
			}
			if (y % 30 <= 19) {
				int cx = x / 30 + 1;
				int cy = y / 30;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
				} else {
					switch (getCell(cx, cy)) {
					case 2:
						setCell(cx, cy, (byte) 3);
						break;
					case 3:
						setCell(cx, cy, (byte) 4);
						break;
					case 4:
						setCell(cx, cy, (byte) 0);
						this.score += 2;
						if (getCellType(cx, cy) == 2) {
							startBlast();
						}
						break;
					}
				}
			}
			if (y % 30 >= 11) {
				int cx = x / 30 + 1;
				int cy = y / 30 + 1;
				if (this.hammerActive) {
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}

				switch (getCell(cx, cy)) {
				case 2:
					setCell(cx, cy, (byte) 3);
					break;
				case 3:
					setCell(cx, cy, (byte) 4);
					break;
				case 4:
					setCell(cx, cy, (byte) 0);
					this.score += 2;
					if (getCellType(cx, cy) == 2) {
						startBlast();
					}
					break;
				}
			}
			}
			break;
		default:
			break;
		}
		}
		this.player.stopAttacking();
	}

	public void drawText(int x, int y, Graphics g, String text, int color, int outlineColor, boolean shadow, boolean outline, boolean bold) {
		// Layers are drawn in order: a black shadow offset down and right, an outline in
		// outlineColor at four 1 px offsets, then the text itself. Bold widens each layer by 1 px
		// to the right. All anchors are bottom-left, so y is the text's bottom edge.
		if (shadow) {
			g.setColor(0);
			if (outline) {
				if (bold) {
					g.drawString(text, x + 3, y + 2, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					g.drawString(text, x + 2, y + 2, Graphics.BOTTOM | Graphics.LEFT);
				}
			} else if (bold) {
				g.drawString(text, x + 2, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawString(text, x + 1, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		if (outline) {
			g.setColor(outlineColor >> 16 & 0xFF, outlineColor >> 8 & 0xFF, outlineColor & 0xFF);
			if (bold) {
				g.drawString(text, x - 1, y, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x + 2, y, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x, y - 1, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawString(text, x - 1, y, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x + 1, y, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x, y - 1, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(text, x, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		g.setColor(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
		g.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
		if (bold) {
			g.drawString(text, x + 1, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Leaves only the hammer in hand; hints and golden hammer are cleared.
	 */
	public void resetPowerups() {
		for (int i = 0; i < 4; i++) {
			clearPowerup(i);
		}
		setPowerup(0);
	}

	public void setPowerup(int type) {
		this.powerupActive[type] = true;
	}

	public boolean isPowerup(int type) {
		return this.powerupActive[type];
	}

	public void clearPowerup(int type) {
		this.powerupActive[type] = false;
	}

	public void drawPowerupIcons(Graphics g) {
		// Shifts drawing 24 px down, so icons drawn at y 240 land at 264 beside the lives; the
		// matching translate at the end undoes it.
		g.translate(0, 24);
		for (int i = 0; i < 4; i++) {
			if (isPowerup(i)) {
				switch (i) {
				case 0:
					g.drawImage(this.images[45], 0, 240, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:
					g.drawImage(this.images[34], 30, 240, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:
					g.drawImage(this.images[43], 60, 240, Graphics.TOP | Graphics.LEFT);

					// The distance and direction hints share one icon spot; their numbers are
					// recomputed from the player's current cell each frame.
					this.exitDistance = distanceToExit();
					String str1 = "" + this.exitDistance;
					drawText(75 - this.smallFont.stringWidth(str1) / 2, 236,  g, str1, 0xffffff, 0x996699, false, true, false);
					break;

				case 3:
					g.drawImage(this.images[43], 60, 240, Graphics.TOP | Graphics.LEFT);


					this.exitDirection = exitDirection();
					String str2 = "";
					switch (this.exitDirection) {
					case 0:
						str2 = "上";
						break;
					case 1:
						str2 = "下";
						break;
					case 2:
						str2 = "左";
						break;
					case 3:
						str2 = "右";
					}

					drawText(75 - this.smallFont.stringWidth(str2) / 2, 263,  g, str2, 0xffffff, 0x996699, false, true, false);
				}
			}
		}


		g.translate(0, -24);
	}

	// 找出所有未放置物件的可砸开墙格
	public Position[] findEmptyCells() {
		// Collects breakable walls, terrain 2 to 4, that hold no item yet, scanning rows top to
		// bottom; 64 slots cover the whole grid.
		Position[] cells = new Position[64];
		int i = 0;

		for (int j = 0; j < 8; j++) {
			for (int k = 0; k < 8; k++) {
				if ((getCell(k, j) != 0) && (getCell(k, j) != 1) && (getCellType(k, j) == 0)) {
					cells[i] = new Position();
					cells[i].setX(k);
					cells[i].setY(j);
					cells[i].setFrame(getCell(k, j));
					cells[i].setFacing(getCellType(k, j));

					i++;
				}
			}
		}


		// Copies the found cells into an array of exactly their count, which the place methods use
		// as the range of their random pick.
		Position[] result = new Position[i];
		for (int j = 0; j < i; j++) {
			result[j] = cells[j];
		}

		return result;
	}

	// 随机在墙下藏炸弹
	public void placeBomb() {
		Position[] positions = findEmptyCells();
		// The list must be non-empty, since its length is the modulo divisor.
		int i = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % positions.length;
		setCellType(positions[i].getX(), positions[i].getY(), (byte) 2);

		this.bombCol = positions[i].getX();
		this.bombRow = positions[i].getY();
	}

	public void placeExit() {
		Position[] positions = findEmptyCells();
		int i = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % positions.length;
		setCellType(positions[i].getX(), positions[i].getY(), (byte) 1);

		this.exitCol = positions[i].getX();
		this.exitRow = positions[i].getY();
	}

	public void placeGoldenHammer() {
		Position[] positions = findEmptyCells();
		int i = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % positions.length;
		setCellType(positions[i].getX(), positions[i].getY(), (byte) 5);

		this.goldenHammerCol = positions[i].getX();
		this.goldenHammerRow = positions[i].getY();
	}

	public void placeItem() {
		Position[] positions = findEmptyCells();
		Random random = new Random(System.currentTimeMillis());
		// A coin flip chooses between the distance hint, type 3, and the direction hint, type 4.
		int i = Math.abs(random.nextInt()) % 2;

		int j = Math.abs(random.nextInt()) % positions.length;
		if (i == 0)
			setCellType(positions[j].getX(), positions[j].getY(), (byte) 3);
		else {
			setCellType(positions[j].getX(), positions[j].getY(), (byte) 4);
		}

		this.itemCol = positions[j].getX();
		this.itemRow = positions[j].getY();
	}

	public int distanceToExit() {
		int distance = 0;

		// Manhattan distance using the cell of the player's top-left pixel. Example: player
		// (95,180) is cell (3,6); exit (5,2) gives 2 + 4 = 6.
		distance += Math.abs(this.player.getX() / 30 - this.exitCol);
		distance += Math.abs(this.player.getY() / 30 - this.exitRow);

		return distance;
	}

	public int exitDirection() {
		int direction = 0;

		// The larger of the horizontal and vertical gaps wins, and ties go horizontal. Example: dx
		// 2 and dy -3 gives up, code 0; dx 3 and dy 3 gives right, code 3.
		int dx = this.exitCol - this.player.getX() / 30;
		int dy = this.exitRow - this.player.getY() / 30;
		if (dx >= 0) {
			if (dy >= 0) {
				if (Math.abs(dx) >= Math.abs(dy))
					direction = 3;
				else {
					direction = 1;
				}
			} else if (Math.abs(dx) >= Math.abs(dy))
				direction = 3;
			else {
				direction = 0;
			}
		} else if (dy >= 0) {
			if (Math.abs(dx) >= Math.abs(dy))
				direction = 2;
			else {
				direction = 1;
			}
		} else if (Math.abs(dx) >= Math.abs(dy))
			direction = 2;
		else {
			direction = 0;
		}

		return direction;
	}

	public int rankOf(int value) {
		// Returns the first 1-based rank whose score is at most value, so a tie ranks above the
		// old entry. Example: with 100 down to 10, a score of 75 meets 70 at index 3 and gets rank
		// 4; a score below 10 gets 0.
		for (int i = 0; i < 10; i++) {
			if (this.highScores[i] <= value) {
				return i + 1;
			}
		}
		return 0; }

	public void activateHammer() {
		// Shows the golden hammer icon, enables one-hit breaking and starts the 10 s timer.
		setPowerup(1);
		this.hammerActive = true;
		this.powerTime = System.currentTimeMillis();
	}

	public void deactivateHammer() {
		clearPowerup(1);
		this.hammerActive = false;
	}

	public boolean expireHammer() {
		// Checked once per play frame; after 10000 ms the golden hammer ends, and the return
		// reports whether it just did.
		if (this.hammerActive) {
			long now = System.currentTimeMillis();
			if (now - this.powerTime >= 10000L) {
				this.powerTime = now;
				deactivateHammer();
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Marks the enemy stunned, hides it (lives 0), starts its timers and scores 10.
	 */
	public void stunEnemy(int index) {
		this.enemyStunned[index] = true;
		this.enemies[index].setLives(0);
		this.enemyHitTimes[index] = System.currentTimeMillis();
		this.score += 10;
	}

	public void resetEnemyPosition(int index) {
		// Same spawn table as spawnEnemies, by enemy index.
		switch (index) {
		case 0:
			this.enemies[index].setX(30);
			this.enemies[index].setY(30);
			break;
		case 1:
			this.enemies[index].setX(30);
			this.enemies[index].setY(180);
			break;
		case 2:
			this.enemies[index].setX(180);
			this.enemies[index].setY(30);
			break;
		case 3:
			this.enemies[index].setX(180);
			this.enemies[index].setY(180);
		}
	}

	public void throwHammer()
	{
		int x = this.player.getX();
		int y = this.player.getY();
		// A throw needs the hammer in hand; it starts only when the cells ahead are floor, both of
		// them when the player straddles two.
		if (!isPowerup(0))
			return;
		// The hammer starts one cell ahead of the player. Down and right test from the far edge,
		// (y + 29) / 30 + 1. Example: x 90, y 180 facing up tests cell (3,5) and starts the hammer
		// at (90,150).
		switch (this.player.getDirection())
		{
			case 0:
				if (x % 30 == 0) {
					if (getCell(x / 30, y / 30 - 1) == 0) {
						this.player.clearLanded();
						this.player.setFlyDirection(0);
						this.player.setAltX(x);
						this.player.setAltY(y - 30);
						this.player.startFlyCycling();

						clearPowerup(0);
					}
				} else if ((getCell(x / 30, y / 30 - 1) == 0) && (getCell(x / 30 + 1, y / 30 - 1) == 0)) {
					this.player.clearLanded();
					this.player.setFlyDirection(0);
					this.player.setAltX(x);
					this.player.setAltY(y - 30);
					this.player.startFlyCycling();

					clearPowerup(0);
				}
				break;
			case 1:
				if (x % 30 == 0) {
					if (getCell(x / 30, (y + 30 - 1) / 30 + 1) == 0) {
						this.player.clearLanded();
						this.player.setFlyDirection(1);
						this.player.setAltX(x);
						this.player.setAltY(y + 30);
						this.player.startFlyCycling();

						clearPowerup(0);
					}
				} else if ((getCell(x / 30, (y + 30 - 1) / 30 + 1) == 0) && (getCell(x / 30 + 1, (y + 30 - 1) / 30 + 1) == 0)) {
					this.player.clearLanded();
					this.player.setFlyDirection(1);
					this.player.setAltX(x);
					this.player.setAltY(y + 30);
					this.player.startFlyCycling();

					clearPowerup(0);
				}
				break;
			case 2:
				if (y % 30 == 0) {
					if (getCell(x / 30 - 1, y / 30) == 0) {
						this.player.clearLanded();
						this.player.setFlyDirection(2);
						this.player.setAltX(x - 30);
						this.player.setAltY(y);
						this.player.startFlyCycling();

						clearPowerup(0);
					}
				} else if ((getCell(x / 30 - 1, y / 30) == 0) && (getCell(x / 30 - 1, y / 30 + 1) == 0)) {
					this.player.clearLanded();
					this.player.setFlyDirection(2);
					this.player.setAltX(x - 30);
					this.player.setAltY(y);
					this.player.startFlyCycling();

					clearPowerup(0);
				}
				break;
			case 3:
				if (y % 30 == 0) {
					if (getCell((x + 30 - 1) / 30 + 1, y / 30) == 0) {
						this.player.clearLanded();
						this.player.setFlyDirection(3);
						this.player.setAltX(x + 30);
						this.player.setAltY(y);
						this.player.startFlyCycling();

						clearPowerup(0);
					}
				} else if ((getCell((x + 30 - 1) / 30 + 1, y / 30) == 0) && (getCell((x + 30 - 1) / 30 + 1, y / 30 + 1) == 0)) {
					this.player.clearLanded();
					this.player.setFlyDirection(3);
					this.player.setAltX(x + 30);
					this.player.setAltY(y);
					this.player.startFlyCycling();

					clearPowerup(0);
				}
			}
	}

}
