/*
 * Draws the game's screens on a full-screen canvas and runs the thread that drives the game. The
 * constructor builds a GameState with this canvas as its EventListener, loads a few standalone
 * images and starts run. run calls gameState.update, repaints, and sleeps so each pass lasts at
 * least 60 ms, or 150 ms in slow motion. paint stores the Graphics in a field and calls
 * gameState.render; the public draw methods are the EventListener overrides, and they read
 * GameState fields and write some back, such as completion flags and frame counters. Key codes
 * become action numbers in keyToAction before reaching GameState. Images are kept per sheet number
 * in sprites, with frame rectangles for atlas sheets in frameRects, and a sheet must be loaded by
 * loadSheet, loadPicture or reloadWeaponSprites before drawSprite or drawFrame can use it.
 */
package game;

import com.compat.ui.graphics.Font;
import com.compat.ui.graphics.Graphics;
import com.compat.ui.graphics.Image;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

import unnamed.EventListener;
import unnamed.GameData;
import unnamed.GameState;
import unnamed.MovingActor;
import unnamed.PathCursor;
import unnamed.Walker;

/**
 * A canvas that is both the EventListener that GameState calls back into and the Runnable behind
 * the main loop. The fields from tileStart to moveIndex are scratch values shared by drawRoomTiles
 * and drawSpriteSequence instead of locals, so their values only mean something during one of
 * those calls.
 */
public final class GameScreen extends FullCanvas
		implements EventListener, Runnable {

	/** 当前图形上下文，每次 paint 时设置。 */
	private Graphics graphics;
	/** 当前字体。 */
	private Font font;

	/** 主循环帧间隔（毫秒）。 */
	private int frameDelay = 160;

	/** 按编号存放的图片资源。 */
	private Image[][] sprites = null;

	/** 第一张云层图的横坐标。 */
	private int scrollX = 0;
	/** 第二张云层图的横坐标。 */
	private int scrollX2 = 240;

	/** 启动时依次载入的图片编号。 */
	private int[] startupSheets = {
			37, 0, 1, 4, 5, 23, 10, 11, 12, 13, 14, 15,
			16, 17, 34, 35, 40, 42, 43, 44, 41, 46, 9, 47,
	};

	/** 按朝向：{变换异或值, 锚点, 水平偏移系数}。 */
	private short[][] spriteOffsets = {
			{0, 36, -1},
			{2, 40, 1},
	};

	/** 变换编号表。 */
	private int[] transforms = {0, 1, 2, 3, 4, 5, 6, 7};
	/** 按朝向与变换编号对应的锚点。 */
	private int[][] anchorTable = {
			{20, 36, 24, 40, 20, 36, 24, 40},
			{24, 40, 20, 36, 24, 40, 20, 36},
	};

	/** 各战役的目标武将名（10个）。 */
	private String[] heroNames = {
		"\u5f20\u89d2",
		"\u7763\u90ae\u5bc6\u4f7f",
		"\u66f9\u64cd",
		"\u5f20\u8fbd",
		"\u5b59\u5c1a\u9999",
		"\u4e25\u989c",
		"\u9a6c\u8d85",
		"\u5f20\u90c3",
		"\u9646\u900a",
		"\u5b59\u6743",
	};

	/** 为 true 时主循环结束。 */
	private boolean exitRequested = false;

	/** 普通文字颜色 (#E4DA77)。 */
	private int textColor = 0xE4DA77;
	/** 灰色文字颜色 (#AAAAAA)。 */
	private int dimColor = 0xAAAAAA;
	/** 背景及选项文字颜色 (#12252A)。 */
	private int highlightColor = 0x12252A;
	/** 强调文字颜色 (#EF1947)。 */
	private int accentColor = 0xEF1947;
	/** 进度条颜色 (#900202)。 */
	private int progressColor = 0x900202;

	/** 翻页箭头的抖动偏移（1,2,3,2循环）。 */
	private byte[] blinkFrames = {1,2,3,2};

	/** 绘制房间图块时的起始索引。 */
	private int tileStart = 0;
	/** 绘制房间图块时的结束索引。 */
	private int tileEnd = 0;
	/** 当前图块条目索引。 */
	private int entityIndex = 0;
	/** 图块左边界。 */
	private int drawX = 0;
	/** 图块右边界。 */
	private int drawRight = 0;
	/** 图块上边界。 */
	private int drawY = 0;
	/** 图块下边界。 */
	private int drawBottom = 0;
	/** 绘制动画序列时当前帧的变换值。 */
	private int moveOffset = 0;
	/** 绘制动画序列时的帧索引。 */
	private int moveIndex = 0;

	/** "1"–"10" 标签，用于武器等级显示。 */
	private String[] levelLabels = {"1","2","3","4","5","6","7","8","9","10"};

	/** 帧矩形表。[图片 id][帧号] = [x, y, 宽, 高]。 */
	private short[][][] frameRects = new short[48][][];

	/** 各武器等级的怒吼效果名称。 */
	private String[] weaponNames = {
			"\u51fb\u98de", "\u51fb\u98de", "\u51fb\u98de",
			"\u8dea\u5012", "\u8dea\u5012", "\u8dea\u5012",
			"\u7729\u6655", "\u7729\u6655", "\u7729\u6655",
			"\u672a\u77e5",
	};

	/** 商店道具名称（10个）。 */
	private String[] itemNames = {
			"\u73e0\u5b9d",
			"\u795e\u9f99\u80c6",
			"\u501a\u5929\u5251",
			"\u9554\u94c1\u76fe",
			"\u96f7\u9706\u9525",
			"\u4ed9\u7075\u575b",
			"\u7389\u73ba",
			"\u86a9\u5c24\u795e\u529b",
			"\u70c8\u7130\u5b9d\u5178",
			"\u70c8\u7130\u7f20\u86c7",
	};
	/** 珠宝商店物品名称（3个）。 */
	private String[] consumableNames = {"\u91d1\u94b1", "\u70c8\u7130\u5b9d\u5178", "\u70c8\u7130\u7f20\u86c7"};

	/** 道具图标编号。 */
	private byte[] iconIds = {
			0x05, 0x10, 0x15, 0x16, 0x17,
			0x1B, 0x0A, 0x09, 0x06, 0x1F
	};
	/** 珠宝商店物品图标编号。 */
	private byte[] smallIconIds = {0x18, 0x06, 0x1F};

	/** 道具在持有数表中的下标。 */
	private byte[] counterIndexes = {1, 3, 4, 5, 6, 7, 8, 9, 2};
	/** 计费项目说明（6条）。 */
	private String[] smsTexts = {
		"\u66f4\u534e\u4e3d\u7684\u62db\u5f0f\uff01\u66f4\u7cbe\u5f69\u7684\u6218\u5f79\uff01\u66f4\u723d\u5feb\u7684\u6218\u6597\uff01\u5341\u5927\u6218\u5f79\u5168\u90e8\u5f00\u542f\uff01\u7b49\u5f85\u60a8\u7684\u6311\u6218\uff01\u8fd8\u6709\u5f88\u591a\u60ca\u559c\u7b49\u7740\u60a8\u54e6\uff01\u53ea\u9700\u652f\u4ed82.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u4ed8\u8d39\uff1f",
		"\u53ea\u9700\u652f\u4ed82\u5143\u5373\u53ef\u4e00\u6b21\u6027\u5f00\u542f\u5347\u7ea7\u4e0a\u9650\u5230\u6700\u9ad899\u7ea7\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
		"\u6700\u5f3a\u795e\u5668\u201c\u70c8\u7130\u7f20\u86c7\u201d\u62e5\u6709\u540e\u53ef\u4f7f\u60a8\u6240\u5411\u65e0\u654c\uff0c\u8fde\u51fb\u6570\u63d0\u5347\u7ffb\u500d\uff0c\u6253\u51fa\u9ad8\u8fde\u51fb\u53d8\u5f97\u6781\u5176\u7b80\u5355\uff01\u53ea\u9700\u652f\u4ed88\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
		"\u7acb\u5373\u83b7\u5f97\u91d1\u94b1\u4e24\u4e07\uff01\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
		"\u7acb\u5373\u83b7\u5f97\u91d1\u94b1\u4e94\u4e07\uff0c\u5e76\u8d60\u9001\u4e00\u767e\u4e2a\u73e0\u5b9d\uff01\u53ea\u9700\u652f\u4ed86\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
		"\u80dc\u8d25\u4e43\u5175\u5bb6\u4e4b\u5e38\uff0c\u5c06\u519b\u8868\u73b0\u51fa\u8272\uff0c\u66f4\u5e94\u4e58\u80dc\u8ffd\u51fb\uff01\u7acb\u5373\u539f\u5730\u6ee1\u8840\u590d\u6d3b\uff0c\u672c\u5173\u5361\u5185\u65e0\u9650\u6012\u6c14\u3002\u53ea\u9700\u652f\u4ed83\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
	};

	private GameMIDlet midlet;
	/** 游戏状态机，各画面的数据来源。 */
	private GameState gameState;

	/** 屏幕宽度（像素）。 */
	private int screenWidth;
	/** 屏幕高度（像素）。 */
	private int screenHeight;
	/** 屏幕中心 X。 */
	private int centerX;
	/** 屏幕中心 Y。 */
	private int centerY;

	/** 云层背景图片。 */
	private Image cloudImage;
	/** 载入进度条边框图片。 */
	private Image loadImage;
	/** 开场图片1。 */
	private Image introImage1;
	/** 开场图片2。 */
	private Image introImage2;
	/** 开场图片3。 */
	private Image introImage3;

	/**
	 * Order matters here: the sprite table and GameState must exist before the thread starts,
	 * because run calls gameState.update straight away and painting reads sprites, the screen
	 * metrics and the images loaded here.
	 */
	public GameScreen(GameMIDlet gameMIDlet) {
		// Both sprites and frameRects have 48 slots, one per sheet number, and loadSheet fills the
		// two at the same index.
		sprites = new Image[48][];
		setFullScreenMode(true);
		midlet = gameMIDlet;
		// GameState receives this canvas as its listener along with the values 320 and 240. The
		// width, height and centre used by every draw method are copied back from it, not taken
		// from the canvas.
		gameState = new GameState(this, 320, 240);
		screenWidth = gameState.screenWidth;
		screenHeight = gameState.screenHeight;
		centerX = gameState.centerX;
		centerY = gameState.centerY;
		// All five images share one try with an empty catch. If one fails to load, the images
		// after it are not attempted, those fields stay null, and nothing is reported.
		try {
			cloudImage = Image.createImage("/data/pic/yun.png");
			loadImage = Image.createImage("/data/pic/load.png");
			introImage1 = Image.createImage("/data/pic/47i.png");
			introImage2 = Image.createImage("/data/pic/48i.png");
			introImage3 = Image.createImage("/data/pic/49i.png");
		} catch (Exception ex) {
		}
		// GameState gets the same array object, not a copy, so any change to startupSheets is
		// visible through gameState.imageIds.
		gameState.imageIds = startupSheets;
		(new Thread(this)).start();
	}

	/**
	 * Shows the first image of sheet 0, centred on a black screen, while gameState.ticks is
	 * between 40 and 79. Sheets 0 and 32 are loaded together whenever sprites[0] is null on entry.
	 */
	@Override
	public final void drawLogo() {
		if (graphics != null) {

			if (sprites[0] == null) {
				loadSheet(0);
				loadSheet(32);
			}
			clearScreen();
			// A count below 40 is raised to 40 on this call, so this frame stays black and the
			// logo appears from the next call. From 80 ticks upward only the black screen is
			// drawn.
			if (gameState.ticks < 40) {
				gameState.ticks = 40;
			} else if (gameState.ticks < 80 && gameState.ticks >= 40) {
				// Anchor 3 is HCENTER|VCENTER in MIDP terms, so the image is centred on the point;
				// the same value centres images elsewhere in this class.
				graphics.drawImage(sprites[0][0],
						screenWidth >> 1, screenHeight >> 1, 3);
			}
		}
	}

	/**
	 * Loads image sheet `sheet`. A file holding several images is kept as one image per tile. A file
	 * holding one image is treated as an atlas, and its frame rectangles are fetched from
	 * GameState.
	 */
	@Override
	public final void loadSheet(int sheet) {
		// The old slot is cleared first so the previous images can be collected while the new file
		// is being read.
		sprites[sheet] = null;
		Image[] image = loadSpriteSheet("/data/pic/" + sheet + ".png", 7);
		// A file with several entries is kept as one Image per entry, indexed the way
		// drawRoomTiles and drawChapterSelect use it, and its frameRects slot is left untouched. A
		// single entry is an atlas: it becomes a one-element array, and drawSprite and drawFrame
		// cut regions out of element 0 using the rectangles GameState provides.
		if (image.length > 1) {
			sprites[sheet] = image;
		} else {
			frameRects[sheet] = gameState.loadFrameRects(sheet);
			sprites[sheet] = new Image[1];
			sprites[sheet][0] = image[0];
		}
	}

	/**
	 * Releases image sheet `sheet`, then asks for a collection so the memory can be reclaimed.
	 */
	@Override
	public final void releaseSheet(int sheet) {
		// Only the image slot is cleared; frameRects[sheet] is kept. Nothing may draw from the
		// sheet until loadSheet runs again, which drawLogo and drawSplash arrange by testing
		// sprites[0] for null.
		sprites[sheet] = null;
		collectGarbage();
	}

	@Override
	public final void drawAbout() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(2, 0, 0);
		drawSprite(35, 30, centerX, 23, 17);
		String[] about = {
				"\u5185\u5bb9\u63d0\u4f9b\uff1a\u793a\u4f8b\u5de5\u4f5c\u5ba4",
				"\u7531\u793a\u4f8b\u53d1\u884c\u5546\u4ee3\u7406\u53d1\u884c",
				"\u5ba2\u670d\u7535\u8bdd\uff1a",
				"000-00000000",
				"\u5ba2\u670d\u90ae\u7bb1\uff1a",
				"service@support.example",
		};

		graphics.setColor(textColor);
		for (int i = 0; i < about.length; i++) {
			graphics.drawString(about[i], centerX, i * 25 + 75, 17);
		}
		drawSoftKeys("", "cancel");
	}

	/**
	 * Black screen with one line whose bottom edge sits on the screen centre (anchor 33,
	 * BOTTOM|HCENTER).
	 */
	@Override
	public final void drawPressToReturn() {
		clearScreen();
		drawColoredString("\u63095\u952e\u8fd4\u56de",
				centerX,
				centerY, 33, textColor);
	}

	/**
	 * Startup progress screen. The percentage is loadedCount * 100 / startupSheets.length in
	 * integer arithmetic, so 6 of the 24 sheets reads 25%. The red bar at (52, 100) is
	 * scaleValue(loadedCount, 24, 229) wide, which is 57 px for 6 of 24. It is drawn before
	 * loadImage so the frame image lies over it.
	 */
	@Override
	public final void drawLoadingBar() {
		int categoryCount = startupSheets.length;
		if (graphics != null) {
			// Drawing stops once loadedCount exceeds the sheet count by more than one. At exactly
			// count + 1 (25 of 24) the text reads 104% while scaleValue caps the bar at 229 px.
			if (gameState.loadedCount - 1 <= categoryCount) {
				clearScreen();
				graphics.setColor(textColor);
				graphics.drawString(
						"\u6570\u636e\u8f7d\u5165\u4e2d" + (((gameState.loadedCount * 100) / categoryCount)) + "%",
						centerX, screenHeight - 60, 33);
				fillRect(52, 100, scaleValue(gameState.loadedCount, categoryCount, 229), 43,
						progressColor);

				graphics.drawImage(loadImage, centerX, 100, 17);
			}
		}
	}

	/**
	 * The Graphics is kept in a field because the helpers draw through this.graphics, not through
	 * a parameter. It is null until the first paint; drawLogo, drawLoadingBar, drawSplash and
	 * drawFade test for that, and the other draw methods do not.
	 */
	@Override
	public final void paint(Graphics g) throws IOException {
		graphics = g;
		// The clip and font are reset at the start of every frame, since several draw methods
		// narrow the clip, and drawNameBanner, drawLabel and drawPriceRow measure text with font.
		// Font.getFont(0, 0, 8) is the system face, plain style and small size in MIDP terms.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		font = Font.getFont(0, 0, 8);
		graphics.setFont(font);
		gameState.render();
	}

	/**
	 * When the canvas is hidden, the current ticks are copied to pauseTicks. Outside states 0 and
	 * 9, and unless smsState is 1, the running state is saved in resumeState, the state becomes 9
	 * and GameState is suspended. Because state 9 is excluded, a second hide keeps the state saved
	 * by the first.
	 */
	@Override
	protected final void hideNotify() {
		gameState.pauseTicks = gameState.ticks;
		if (gameState.state != 0 && gameState.state != 9) {
			if (gameState.smsState != 1) {
				gameState.resumeState = gameState.state;
				gameState.state = 9;
				gameState.suspend();
			}
		}
	}

	/**
	 * Nothing is restored on return; the state stays 9 until other code changes it.
	 */
	@Override
	protected final void showNotify() {
	}

	/**
	 * Press and release go through the same mapping, so an unmapped key reaches GameState as -1
	 * for both keyDown and keyUp.
	 */
	@Override
	public final void keyPressed(int keyCode) {
		gameState.keyDown(keyToAction(keyCode));
	}

	@Override
	public final void keyReleased(int keyCode) {
		gameState.keyUp(keyToAction(keyCode));
	}

	/** 把按键码换成游戏动作编号，未知按键返回 -1。 */
	private int keyToAction(int keyCode) {
		int keyEvent = -1;

		// Several actions have two codes, one negative and one positive: -5 and 103 both give
		// action 4, and -2 and 98 both give action 1. The soft-key codes -7 and -6 have one code
		// each, giving actions 6 and 5.
		switch (keyCode) {
		case -7: {
			keyEvent = 6;
			break;
		}
		case -6: {
			keyEvent = 5;
			break;
		}
		case -5:
		case 103: {
			keyEvent = 4;
			break;
		}
		case -4:
		case 104: {
			keyEvent = 3;
			break;
		}
		case -3:
		case 102: {
			keyEvent = 2;
			break;
		}
		case -2:
		case 98: {
			keyEvent = 1;
			break;
		}
		// This is the only mapping that depends on state: in state 38 these codes give action 18
		// instead of 0.
		case -1:
		case 116: {
			if (gameState.state == 38) {
				keyEvent = 18;
			} else {
				keyEvent = 0;
			}
			break;
		}
		case 106: {
			keyEvent = 16;
			break;
		}
		case 109: {
			keyEvent = 14;
			break;
		}
		case 110: {
			keyEvent = 13;
			break;
		}
		case 114: {
			keyEvent = 10;
			break;
		}
		case 117: {
			keyEvent = 15;
			break;
		}
		case 118: {
			keyEvent = 12;
			break;
		}
		case 121: {
			keyEvent = 11;
			break;
		}
		default:
			break;
		}
		return keyEvent;
	}

	/**
	 * Main loop. Each pass runs one update, asks for a repaint and waits for it with
	 * serviceRepaints, so the measured time covers both logic and drawing. The rest of the frame
	 * budget is slept; for example, a 22 ms pass in slow motion sleeps 128 ms. A pass longer than
	 * the budget starts the next one at once.
	 */
	@Override
	public final void run() {
		try {
			while (!exitRequested) {

				// The budget is set again on every pass, 60 ms normally and 150 ms while
				// slowMotion is positive, so frameDelay's starting value is replaced before it is
				// read.
				frameDelay = 60;
				long nowTimeMs = System.currentTimeMillis();
				if (gameState.slowMotion > 0) {
					frameDelay = 150;
				}

				gameState.update();
				repaint();
				serviceRepaints();
				nowTimeMs = System.currentTimeMillis() - nowTimeMs;
				if (nowTimeMs < frameDelay) {
					Thread.sleep(frameDelay - nowTimeMs);
				}
			}

		} catch (Exception e) {
			// An exception that reaches here ends the loop, and the game then shuts down the same
			// way as after requestExit.
			e.printStackTrace();
		}
		// Runs after the loop ends for either reason: GameState is suspended before the MIDlet is
		// shut down.
		gameState.suspend();
		GameMIDlet.shutdown();
	}

	/**
	 * Runtime.gc only asks the VM to collect; the yield gives the collector and other threads a
	 * chance to run before the caller goes on loading. releaseSheet calls this after every
	 * release.
	 */
	@Override
	public final void collectGarbage() {
		Runtime.getRuntime().gc();
		Thread.yield();
	}

	/**
	 * Reads data[0..3] as one big-endian int, so the array needs at least four bytes. The file
	 * loaders use it for the entry count in their four-byte headers.
	 */
	@Override
	public final int readInt(byte[] data) {
		return bytesToInt(data[0], data[1], data[2], data[3]);
	}

	/**
	 * Each byte is masked with 0xff before shifting so its sign does not spread into the higher
	 * bits. For example, 0x00, 0x00, 0x01, 0x80 give 256 + 128 = 384, whereas an unmasked 0x80
	 * would widen to -128 and set every upper bit.
	 */
	private static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
		return (b0 & 0xff) << 24 | (b1 & 0xff) << 16 | (b2 & 0xff) << 8
		| b3 & 0xff;
	}

	/** 用矩形拼出数字，返回下一个绘制位置。 */
	private int drawNumber(int value, int posX, int posY, int align) {
		// Draws each digit as 1-pixel strokes in a 5x9 cell, 6 px per digit, in the colour already
		// set on graphics, so callers set the colour first. align moves the start point: 1 raises
		// it 8 px; 2 moves it 1 px left per digit; 3 right-aligns by 6 px per digit and raises 8;
		// 4, 5 and 7 centre horizontally with a 1 px nudge and raise 0, 8 or 4 px. Any other
		// value, including the 0 that drawLabel passes, keeps posX/posY as the top-left corner.
		String digitStr = Integer.toString(value);
		int n = digitStr.length();
		switch (align) {
		case 1:
			posY -= 8;
			break;
		case 2:
			posX -= 1 * n;
			break;
		case 3:
			posX -= 6 * n;
			posY -= 8;
			break;
		case 4:
			posX -= (6 * n) >> 1;
			posX += 1;
			break;
		case 5: {
			posX -= (6 * n) >> 1;
			posX += 1;
			posY -= 8;
			break;
		}
		case 7:
			posX -= (6 * n) >> 1;
			posX += 1;
			posY -= 4;
			break;
		default:
			break;
		}
		for (int i = 0; i < n; i++) {
			// The '-' of a negative value maps to -3, which matches no case, so it takes up a 6 px
			// slot and draws nothing.
			int digit = digitStr.charAt(i) - 48;
			int offsetX = i * 6 + posX;
			switch (digit) {
			case 0:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 9);
				graphics.fillRect((offsetX + 4), posY, 1, 9);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				break;
			case 1:
				graphics.fillRect((offsetX + 1), posY, 1, 1);
				graphics.fillRect((offsetX + 2), posY, 1, 9);
				graphics.fillRect(offsetX + 1, (posY + 8), 3, 1);
				break;
			case 2:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 2);
				graphics.fillRect((offsetX + 4), posY, 1, 5);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX, (posY + 4), 5, 1);
				graphics.fillRect(offsetX, (posY + 4), 1, 5);
				graphics.fillRect((offsetX + 4), posY + 6, 1, 2);
				break;
			case 3:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 3);
				graphics.fillRect(offsetX, posY + 6, 1, 3);
				graphics.fillRect((offsetX + 4), posY, 1, 9);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX + 2, (posY + 4), 3, 1);
				break;
			case 4:
				graphics.fillRect(offsetX, posY, 1, 7);
				graphics.fillRect((offsetX + 3), posY, 1, 9);
				graphics.fillRect(offsetX, (posY + 7), 5, 1);
				break;
			case 5:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 4);
				graphics.fillRect(offsetX, posY + 6, 1, 3);
				graphics.fillRect((offsetX + 4), (posY + 3), 1, 5);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX, (posY + 3), 5, 1);
				break;
			case 6:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 9);
				graphics.fillRect((offsetX + 4), posY, 1, 2);
				graphics.fillRect((offsetX + 4), (posY + 3), 1, 6);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX, (posY + 3), 5, 1);
				break;
			case 7:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 3);
				graphics.fillRect((offsetX + 4), posY, 1, 9);
				break;
			case 8:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 9);
				graphics.fillRect((offsetX + 4), posY, 1, 9);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX, (posY + 4), 5, 1);
				break;
			case 9:
				graphics.fillRect(offsetX, posY, 5, 1);
				graphics.fillRect(offsetX, posY, 1, 6);
				graphics.fillRect(offsetX, posY + 7, 1, 2);
				graphics.fillRect((offsetX + 4), posY, 1, 9);
				graphics.fillRect(offsetX, (posY + 8), 5, 1);
				graphics.fillRect(offsetX, (posY + 5), 5, 1);
				break;
			default:
				break;
			}
		}
		// Returns where the next content should go: 3 px left of the start for align 2 and 3,
		// otherwise 3 px past the last digit. For example, 45 at x 100 with align 0 covers 100 to
		// 110 and returns 100 + 12 + 3 = 115.
		if ((align == 3 || align == 2)) {
			return posX - 3;
		} else {
			return (6 * n) + posX + 3;
		}
	}

	/**
	 * Draws text top-left at posY + 4, then the number 5 px after the text's measured width and 8
	 * px below posY, and returns drawNumber's next x. With empty text the number starts at posX +
	 * 5, which is how the shop and status screens print bare numbers. Both parts use the colour
	 * already set.
	 */
	private int drawLabel(String text, int value, int posX, int posY) {
		int textWidth = font.stringWidth(text);
		graphics.drawString(text, posX, posY + 4, 20);
		return drawNumber(value, (textWidth + posX + 5), (posY + 8), 0);
	}

	/**
	 * Draws the paid-item screens selected by option. Options 0 to 5 page through the notice for
	 * that item; 6 shows SMS progress for gameState.purchaseItem; 7 shows one of three messages
	 * chosen by smsState 1, 2 or 3; 8 lists the purchased extras; 9 offers two fixed rows. Other
	 * values draw only the background.
	 */
	@Override
	public final void drawPurchase(int option) {
		int index = 0;
		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);
		switch (option) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5: {
			// Price, message count and price per message all come from GameState arrays indexed by
			// option. purchaseCounts holds the messages already sent at option + 6, so slots 6 to
			// 11 belong to options 0 to 5, and the number still to send is smsCounts minus that
			// value.
			String priceNote = "\u53ea\u9700" + gameState.prices[option]
					+ "\u5143\uff0c\u9700\u53d1" + gameState.smsCounts[option] + "\u6761\u77ed\u4fe1\uff0c"
					+ gameState.smsPrices[option] + "\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002";
			int smsTotal = gameState.smsCounts[option];
			byte smsSent = gameState.purchaseCounts[option + 6];
			String progressNote = "\u60a8\u5df2\u7ecf\u53d1\u9001\u4e86" + smsSent
					+ "\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u8981\u518d\u53d1\u9001" + (smsTotal - smsSent)
					+ "\u6761\u77ed\u4fe1\uff0c\u624d\u80fd\u8d2d\u4e70\u6210\u529f\u3002";
			// With shortNotice only the item text is paged; otherwise four sections are joined
			// with '|' so each starts on a new line. splitPages fits (screenWidth - 40) / 18
			// characters per line and 8 lines per page (15 and 120 for a width of 320) and stores
			// the last page index in gameState.lastPage, which the check below reads.
			// gameState.page must be within 0..lastPage.
			String[] pages = gameState.shortNotice ? splitPages("  " + smsTexts[option], screenWidth - 40, 18, 8)
					: splitPages("  "
					+ "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u5317\u4eac\u65b0\u6d6a\u4e92\u8054\u4fe1\u606f\u670d\u52a1\u6709\u9650\u516c\u53f8\u63d0\u4f9b\u7684\u8d85\u7ea7\u8d3a\u5361\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d393\u5143/\u6761\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a95105670\u3002"
					+ "|" + "  " + smsTexts[option] + "|" + "  " + priceNote + "|"
					+ "  " + progressNote, screenWidth - 40, 18, 8);
			drawWrappedText(graphics, pages[gameState.page], 20, 40, screenWidth - 40, textColor);
			// Pages before the last show one label on the left soft key, and the last page shows a
			// different one. The black rectangles first clear the two corners behind the labels,
			// and anchors 36 and 40 place the labels at the bottom-left and bottom-right.
			if (gameState.page != gameState.lastPage) {
				fillRect(0, screenHeight - 22, 60, screenHeight, 0);
				fillRect(screenWidth - 40, screenHeight - 22, screenWidth, screenHeight, 0);
				graphics.setColor(textColor);
				graphics.drawString("\u4e0b\u4e00\u9875", 2, screenHeight - 2, 36);
				graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight - 2, 40);
				break;
			}
			fillRect(0, screenHeight - 22, 40, screenHeight, 0);
			fillRect(screenWidth - 40, screenHeight - 22, screenWidth, screenHeight, 0);
			graphics.setColor(textColor);
			graphics.drawString("\u70b9\u64ad", 2, screenHeight - 2, 36);
			graphics.drawString("\u8fd4\u56de", screenWidth - 2, screenHeight - 2, 40);
			break;
		}
		case 6: {
			// Same progress figures as in the paged notice, but for gameState.purchaseItem rather
			// than the option argument.
			int smsTotal = gameState.smsCounts[gameState.purchaseItem];
			byte smsSent = gameState.purchaseCounts[gameState.purchaseItem + 6];
			String progressNote = "\u60a8\u5df2\u7ecf\u53d1\u9001\u4e86" + smsSent
					+ "\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u8981\u518d\u53d1\u9001" + (smsTotal - smsSent)
					+ "\u6761\u77ed\u4fe1\uff0c\u624d\u80fd\u8d2d\u4e70\u6210\u529f\u3002";
			drawWrappedText(graphics, progressNote, 14, 50, screenWidth - 30, textColor);
			drawSoftKeys("ok", "cancel");
			break;
		}
		case 7:
			// smsState 1 shows a message with no soft keys, 2 adds the cancel key, and 3 adds it
			// after a success message. Any other smsState draws only the background.
			if (gameState.smsState == 1) {
				graphics.drawString("\u53d1\u9001\u4e2d", centerX, centerY, 33);
				break;
			}
			if (gameState.smsState == 2) {
				graphics.drawString("\u53d1\u9001\u5931\u8d25", centerX, centerY, 33);
				drawSoftKeys("", "cancel");
				break;
			}
			if (gameState.smsState == 3) {
				// Items 0, 1 and 2 get a three-line message; the rest get a single centred line.
				if (gameState.purchaseItem == 0 || gameState.purchaseItem == 1 || gameState.purchaseItem == 2) {
					graphics.drawString("\u8d2d\u4e70\u6210\u529f", centerX, centerY - 30, 33);
					graphics.drawString("\u91cd\u65b0\u5f00\u59cb\u6e38\u620f", centerX, centerY, 33);
					graphics.drawString("\u6b64\u529f\u80fd\u4e0d\u518d\u8981\u6c42\u4ed8\u8d39", centerX, centerY + 30, 33);
				} else {
					graphics.drawString("\u8d2d\u4e70\u6210\u529f", centerX, centerY, 33);
				}
				drawSoftKeys("", "cancel");
			}
			break;
		case 8: {
			String[] options = {"\u7b49\u7ea7\u4e0a\u9650", "\u6700\u7ec8\u6b66\u5668", "\u91d1\u94b1\u4e24\u4e07",
					"\u91d1\u94b1\u4e94\u4e07"};
			// buffer joins the names of the extras whose flag is set in purchased[1..4], each name
			// four characters long. purchasedCount must not exceed the number of set flags,
			// because row i reads characters 4i to 4i + 4 of the joined text. index + 1 << 2
			// parses as (index + 1) << 2, so row 1 reads characters 4 to 8.
			int count = gameState.purchasedCount;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < options.length; i++) {
				if (gameState.purchased[i + 1]) {
					buffer.append(options[i]);
				}
			}
			// Rows are 40 px apart from y 50. The highlight frame is drawn at optionCursor's row
			// over the plain frames, and each label sits 4 px lower than its row.
			for (int i = 0; i < count; i++) {
				drawPanelPart(3, centerX, i * 40 + 50);
			}
			drawPanelPart(4, centerX, gameState.optionCursor * 40 + 50);
			// 每个选项名都是 4 个字
			for (; index < count; index++) {
				String joined = buffer.toString();
				String[] labels = new String[4];
				labels[index] = joined.substring(index << 2, index + 1 << 2);
				graphics.setColor(highlightColor);
				graphics.drawString(labels[index], centerX, index * 40 + 54, 17);
			}
			drawChoiceIcons(true, true, centerX, 20, 17, centerX, 210, 17);
			drawSoftKeys("ok", "cancel");
			break;
		}
		// Two fixed rows at y 70 and 120, 50 px apart; optionCursor 0 or 1 moves the highlight
		// between them.
		case 9: {
			String[] options = {"\u91d1\u94b1\u4e24\u4e07", "\u91d1\u94b1\u4e94\u4e07"};
			drawPanelPart(3, centerX, 70);
			drawPanelPart(3, centerX, 120);
			drawPanelPart(4, centerX, gameState.optionCursor * 50 + 70);
			graphics.setColor(highlightColor);
			for (; index < options.length; index++) {
				graphics.drawString(options[index], centerX, index * 50 + 74, 17);
			}
			drawChoiceIcons(true, true, centerX, 40, 17, centerX, 160, 17);
			drawSoftKeys("ok", "cancel");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Releases sheet 0 once the logo is no longer needed, then asks a two-answer question with one
	 * answer in each bottom corner.
	 */
	@Override
	public final void drawSoundPrompt() {
		clearScreen();
		if (sprites[0] != null) {
			releaseSheet(0);
		}
		graphics.setColor(textColor);
		graphics.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3?", centerX, centerY, 33);
		graphics.drawString("\u662f", 0, screenHeight - 3, 36);
		graphics.drawString("\u5426", screenWidth, screenHeight - 3, 40);
	}

	/**
	 * Plays the opening sequence from gameState.ticks. Below 12 only black is drawn. Ticks 12–18,
	 * 73–78, 144–152 and 248–256 flash scenes 19–21 by ticks % 3. Ticks 19–72, 79–143 and 153–247
	 * show intro images 1, 2 and 3 with the intro actor and retracting bars. Ticks 257–274 step
	 * through scenes 1 to 18, and from 275 on scene 18 stays up with a blinking prompt.
	 */
	@Override
	public final void drawIntro() {
		fillScreen(0);
		int[] scenes = { 19, 20, 21 };
		int[] top = { 0, -15, -30, -45, -60, -75, -90, -105, -120 };
		int[] bottom = { 160, 175, 190, 205, 220, 235, 250, 265, 280 };
		// introStep counts up to 8, one step per call, and indexes the bar tables. Each transition
		// resets it to 0, so a new image starts with bars from y 0 and y 160, each centerY high,
		// which move apart 15 px per step until they sit at -120 and 280. By the first frame of an
		// image the step is already 1.
		if (gameState.introStep != 8) {
			gameState.introStep++;
		}
		if (gameState.ticks >= 12) {
			if (gameState.ticks < 275) {
				if (gameState.ticks <= 18) {
					drawScene(scenes[gameState.ticks % 3], 0, 0, 0);
					if (gameState.ticks == 18) {
						gameState.introStep = 0;
					}
				} else if (gameState.ticks <= 72) {
					graphics.drawImage(introImage1, centerX, -40, 17);
					drawSpriteSequence(gameState.introActor.frameData(100, screenHeight - 80));
					// 上下遮幅逐步收起
					graphics.fillRect(0, top[gameState.introStep], screenWidth, centerY);
					graphics.fillRect(0, bottom[gameState.introStep], screenWidth, centerY);
				} else if (gameState.ticks <= 78) {
					drawScene(scenes[gameState.ticks % 3], 0, 0, 0);
					if (gameState.ticks == 78) {
						// At the end of the first and second transitions introActor.action is set
						// to 1 and then 13, so the actor drawn over the next image uses a
						// different action.
						gameState.introActor.action = 1;
						gameState.introStep = 0;
					}
				} else if (gameState.ticks <= 143) {
					graphics.drawImage(introImage2, centerX, -40, 17);
					drawSpriteSequence(gameState.introActor.frameData(110, screenHeight - 80));
					graphics.fillRect(0, top[gameState.introStep], screenWidth, centerY);
					graphics.fillRect(0, bottom[gameState.introStep], screenWidth, centerY);
				} else if (gameState.ticks <= 152) {
					drawScene(scenes[gameState.ticks % 3], 0, 0, 0);
					if (gameState.ticks == 152) {
						gameState.introActor.action = 13;
					}
					gameState.introStep = 0;
				} else if (gameState.ticks <= 247) {
					graphics.drawImage(introImage3, centerX, -40, 17);
					drawSpriteSequence(gameState.introActor.frameData(100, screenHeight - 80));
					graphics.fillRect(0, top[gameState.introStep], screenWidth, centerY);
					graphics.fillRect(0, bottom[gameState.introStep], screenWidth, centerY);
				} else if (gameState.ticks <= 256) {
					drawScene(scenes[gameState.ticks % 3], 0, 0, 0);
				} else if (gameState.ticks <= 275) {
					// ticks - 256 runs from 1 to 18 here, because tick 275 already takes the final
					// branch.
					drawScene((gameState.ticks - 256), 0, 0, 0);
				}
				this.graphics.setColor(0x00ffffff);
				// The prompt is shown only for ticks 30 to 256, in the white set just before.
				if ((gameState.ticks >= 30 && gameState.ticks <= 256)) {
					this.graphics.drawString("\u63095\u952e\u8df3\u8fc7", centerX,
							screenHeight - 10, 33);
				}
			} else {
				drawScene(18, 0, 0, 0);
				this.graphics.setColor(0x00ffffff);
				// The first setColor is overridden at once. The prompt alternates every two ticks
				// between 0xfff799 and black, because (ticks >> 1 & 1) is 0 for ticks 276 and 277
				// and 1 for 278 and 279.
				this.graphics.setColor((gameState.ticks >> 1 & 1) == 0 ? 0x00fff799
						: 0);
				this.graphics.drawString("\u63095\u952e\u8fdb\u5165", screenWidth - 5, centerY - 30, 24);
				// The three intro images are released once the final stage is reached. The earlier
				// branches draw them without checks, so ticks must not drop back below 275 after
				// this.
				if (introImage1 != null) {
					introImage1 = null;
				}
				if (introImage2 != null) {
					introImage2 = null;
				}
				if (introImage3 != null) {
					introImage3 = null;
				}
			}

		}
		// Leaves the colour black for whatever is drawn next.
		this.graphics.setColor(0);
	}

	/**
	 * Seven menu rows 40 px apart are drawn inside a 260x120 clip at (15, 90), so only part of the
	 * list shows at once. The highlight and icons follow cursor and firstVisible. While scrollStep
	 * is non-zero they shift by scrollStep * 10 px in the direction of
	 * GameState.sign(previousFirst - firstVisible).
	 */
	@Override
	public final void drawMainMenu() {
		if (sprites[0] != null) {
			releaseSheet(0);
		}

		drawPanelPart(1, 0, 0);
		drawPanelPart(0, 0, 0);
		drawPanelPart(2, 0, 0);
		// The clip has to be restored afterwards because the title and the arrows lie outside it.
		graphics.setClip(15, 90, 260, 120);

		int[] menuIcons = {24, 25, 20, 22, 27, 30, 21};
		for (int i = 0; i < menuIcons.length; i++) {
			drawPanelPart(3, centerX, i * 40 + 10 - gameState.scrollStep * 10);
		}
		drawPanelPart(4, centerX, (gameState.cursor - gameState.firstVisible) * 40 + 90
				- GameState.sign((gameState.previousFirst - gameState.firstVisible)) * gameState.scrollStep * 10);
		for (int i = 0; i < menuIcons.length; i++) {
			drawSprite(35, menuIcons[i], centerX, (i - gameState.firstVisible) * 40 + 95
					- GameState.sign((gameState.previousFirst - gameState.firstVisible)) * gameState.scrollStep * 10,
					17);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// The title is two frames of sheet 35 that meet at screenWidth - 110: one right-anchored
		// (24), the other left-anchored (20) 5 px further right.
		int titleX = screenWidth - 110;
		drawSprite(35, 38, titleX , 20, 24);
		drawSprite(35, 39, titleX + 5, 22, 20);

		drawChoiceIcons(true,
				true,
				centerX, 65, 17,
				centerX, 205, 17);

		drawSoftKeys("ok", "");
	}

	/**
	 * confirmCursor 0 highlights the upper answer at y 110; any other value highlights the lower
	 * one at y 170.
	 */
	@Override
	public final void drawRestartConfirm() {
		int yesNo = gameState.confirmCursor;

		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);

		graphics.drawString("\u91cd\u65b0\u5f00\u59cb\uff0c\u5b58\u6863\u6e05\u7a7a?", centerX, 80, 33);
		drawPanelPart(3, centerX, 110);
		drawPanelPart(3, centerX, 170);
		drawPanelPart(4, centerX, yesNo != 0 ? 170 : 110);

		graphics.drawString("\u662f", centerX, 115, 17);
		graphics.drawString("\u5426", centerX, 175, 17);

		drawSoftKeys("ok", "cancel");
	}

	/**
	 * The volume bar at (95, 149) is scaleValue(volume, 9, 130) px wide: volume 9 fills all 130 px
	 * and volume 4 gives 57. leftHighlighted adds frame 32 at x 227, and rightHighlighted adds a
	 * mirrored frame 32 at x 93, the same pairing drawAnimatedChoice uses.
	 */
	@Override
	public final void drawVolume() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(2, 0, 0);
		drawSprite(35, 20, centerX, 23, 17);
		drawColoredString("\u97f3\u91cf:" + gameState.volume,
				centerX, 96, 17, textColor);
		drawSprite(12, 60, centerX, 140, 24);
		drawFrame(12, 60, centerX, 140, 20,
				transforms[2]);
		if (gameState.leftHighlighted) {
			drawSprite(12, 32, 227, 143, 20);
		}
		if (gameState.rightHighlighted) {
			drawFrame(12, 32, 93, 143, 24,
					transforms[2]);
		}
		fillRect(95, 149, scaleValue(gameState.volume, 9, 130), 9,
				0xC83031);
		drawNameBanner(GameData.bannerTexts[6], 0);
		drawSoftKeys("", "cancel");
	}

	/**
	 * questState indexes three labels and must be 0, 1 or 2. In state 1 the label turns
	 * accentColor on every fourth tick.
	 */
	@Override
	public final void drawQuest() {
		drawPanelPart(0, 0, 0);
		String[] questLabels = { "\u63a5\u53d7\u4efb\u52a1", "\u5b8c\u6210\u4efb\u52a1", "\u67e5\u770b\u4efb\u52a1" };
		graphics.setColor(textColor);
		if (gameState.questState == 1) {
			if (gameState.ticks % 4 == 0) {
				graphics.setColor(accentColor);
			}
		}
		graphics.drawString(questLabels[gameState.questState], 30, screenHeight - 2 - 30 - 40, 20);
		drawNameBanner(GameData.bannerTexts[9],
				0);
		drawSoftKeys("ok", "cancel");
	}

	/**
	 * Status page. level is zero-based and shown as level + 1; each stat comes straight from
	 * GameState, with a sheet-21 icon beside it.
	 */
	@Override
	public final void drawStatus() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(3, centerX, 10);
		graphics.setColor(textColor);
		drawSprite(35, 34, centerX, 13, 17);
		drawSprite(12, 9, 50, 40, 20);

		drawLabel("\u7b49\u7ea7:", (gameState.level + 1), 110, 40);

		drawSprite(21, 25, 110, 70, 20);
		drawLabel("", gameState.inventory[0], 130, 65);
		drawSprite(21, 6, 30, 100, 20);
		// levelExp is the experience gained within the current level, and levelSpan is the size of
		// that level's range. Both drive the bar and the "gained/span" text.
		int levelExp = (gameState.totalExp - gameState.levelStartExp),
		levelSpan = gameState.levelExpSpan;
		// 经验条
		fillRect(95, 100, 90, 16, 0x48320C);
		fillRect(96, 101, 88, 14, 0xFFF3A6);
		fillRect(97, 102, 86, 12, 0x00000000);
		// The bar is three nested fills (border, light ring, black) followed by a progress fill
		// scaleValue(levelExp, levelSpan, 86) px wide; 30 of 120 gives 21 px. levelExpSpan must be
		// non-zero, since scaleValue divides by it.
		fillRect(97, 102, scaleValue(levelExp, levelSpan, 86), 12,
				0x0010AD31);
		graphics.setColor(textColor);
		// Below level index 98 the text reads gained, a slanted line as separator, then the span.
		// drawLabel returns the x after the gained number, and both the line and the span are
		// placed from it. From 98 on, a fixed placeholder replaces the numbers.
		if (gameState.level < 98) {
			int expEndX = drawLabel("\u7ecf\u9a8c:", (gameState.totalExp - gameState.levelStartExp), 55,
					96);
			graphics.drawLine(expEndX + 3, 104, (expEndX + 1), 111);
			drawNumber(gameState.levelExpSpan, (expEndX + 5 + 3), 104, 0);
		} else {
			graphics.drawString("\u7ecf\u9a8c:    -/-", 55, 96, 20);
		}

		drawSprite(21, 17, 30, 130, 20);
		drawLabel("\u653b:", gameState.attack, 55, 130);
		drawSprite(21, 7, centerX + 20, 130, 20);
		drawLabel("\u9632:", gameState.defense, (centerX + 20 + 20), 130);
		drawSprite(21, 13, 30, 160, 20);
		drawLabel("\u547d:", gameState.hitPoints, 55, 160);
		drawSprite(21, 15, centerX + 20, 160, 20);
		drawLabel("\u7206:", gameState.critical, (centerX + 20 + 20), 160);

		// 武器
		// Icon frame in sheet 21 for each weapon level from 0 to 9. drawWeaponUpgrade uses the
		// same table.
		byte[] weaponIcons = { 28, 29, 30, 3, 11, 18, 4, 12, 19, 31 };
		// weaponLevel must be 0 to 9 to stay within weaponIcons and levelLabels.
		drawSprite(21, weaponIcons[gameState.weaponLevel], 90, 190, 20);
		graphics.drawString((levelLabels[gameState.weaponLevel]) + "\u7ea7:" + GameData.weaponTitles[gameState.weaponLevel], 130,
				195, 20);
		drawSoftKeys("", "cancel");
	}

	/**
	 * chapterPage 0 shows the scrolling chapter carousel with its progress dots and, when enabled,
	 * the difficulty picker. Any other page types out the chosen chapter's story text.
	 */
	@Override
	public final void drawChapterSelect() {
		drawPanelPart(0, 0, 0);

		String[] numerals;
		if (gameState.chapterPage == 0) {
			numerals = new String[]{
					"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94",
					"\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341"
			};
			drawPanelPart(2, 0, 0);
			drawSprite(35, 23, centerX, 23, 17);
			// Entries are 150 px apart and shifted by chapterScroll inside a 150 px clip starting
			// at x 84, so about one entry shows. Chapters with a negative score draw their title
			// in dimColor. The pictures are entries of sheet 41, so that sheet must be loaded as a
			// multi-entry file.
			graphics.setClip(84, 0, 150, screenHeight);
			for (int i = 0; i < GameData.chapterTitles.length; i++) {
				if (centerX + i * 150 + gameState.chapterScroll == centerX) {
					drawColoredString("\u6218\u5f79" + numerals[i],
							(centerX + i * 150) + gameState.chapterScroll, 60, 17, textColor);
					drawColoredString(GameData.chapterTitles[i],
							(centerX + i * 150 + gameState.chapterScroll),
							80, 17, gameState.chapterScores[i] >= 0 ? textColor : dimColor);
					graphics.drawImage(sprites[41][i],
							centerX + i * 150 + gameState.chapterScroll, 105, 17);
				} else {
					drawColoredString("\u6218\u5f79" + numerals[i],
							(centerX + i * 150) + gameState.chapterScroll, 60, 17, textColor);
					drawColoredString(GameData.chapterTitles[i],
							(centerX + i * 150 + gameState.chapterScroll), 80, 17,
							gameState.chapterScores[i] >= 0 ? textColor : dimColor);
					graphics.drawImage(sprites[41][i],
							centerX + i * 150 + gameState.chapterScroll, 105, 17);
				}

			}
			graphics.setClip(0, 0, screenWidth, screenHeight);

			// drawAnimatedChoice draws its first arrow at the second set of coordinates. So show1,
			// false on chapter 9, controls the arrow on the right at screenWidth - 15, and show2,
			// false on chapter 0, controls the mirrored arrow on the left at x 15.
			drawAnimatedChoice(gameState.selectedChapter != 9, gameState.selectedChapter != 0,
					15, 132, 20,
					(screenWidth - 15), 132, 24,
					true, gameState.animFrame);


			graphics.setColor(textColor);
			// heroNames is indexed by the zero-based chapter here, 0 to 9.
			graphics.drawString("\u76ee\u6807:\u51fb\u8d25" + heroNames[gameState.chapter], centerX,
					screenHeight - 30, 17);
			// 选中标记外圈的脉动偏移与尺寸
			int[] ringOffset = { 1, 2, 3 };
			int[] ringSize = { 2, 4, 6 };
			// Ten dots 11 px apart starting at x 105, each moved by its chapterDotOffsets entry.
			// Chapters with a negative score are grey.
			for (int i = 0; i < GameData.chapterTitles.length; i++) {
				if (gameState.chapterScores[i] < 0) {
					graphics.setColor(dimColor);
				} else {
					graphics.setColor(3014622);
				}
				graphics.fillRect(((i * 11) + 70 + gameState.chapterDotOffsets[i] + 35), 196, 10, 10);
				graphics.setColor(0x003353);
				graphics.fillRect(((i * 11) + 71 + gameState.chapterDotOffsets[i] + 35), 197, 8, 8);
			}
			// flash steps through 0, 1, 2, changing every five ticks over a 15-tick period. It
			// picks the outer ring's offset (1 to 3 px) and size (11 to 15 px), so the ring around
			// the selected dot pulses.
			int flash = 0;
			if (gameState.ticks % 15 >= 0 && gameState.ticks % 15 < 5) {
				flash = 0;
			}
			if (gameState.ticks % 15 >= 5 && gameState.ticks % 15 < 10) {
				flash = 1;
			}
			if (gameState.ticks % 15 >= 10) {
				flash = 2;
			}
			graphics.setColor(12994320);
			// The marker positions use chapterScroll / 15, an integer division, plus
			// selectedChapter and that chapter's dot offset.
			graphics.drawRect(
					(((73 - gameState.chapterScroll / 15) + gameState.selectedChapter
							+ gameState.chapterDotOffsets[gameState.selectedChapter]) - 3 + 35),
					196, 9, 9);

			graphics.setColor(3014622);
			graphics.drawRect(
					(((68 - (gameState.chapterScroll / 15) + gameState.selectedChapter
							+ gameState.chapterDotOffsets[gameState.selectedChapter]) + 2 - ringOffset[flash]) + 35),
					186 - ringOffset[flash] + 10, (ringSize[flash] + 9), (ringSize[flash] + 9));

			// The inner dot is drawn only while chapterDotHidden is false.
			if (!(gameState.chapterDotHidden)) {
				graphics.setColor(15662338);
				graphics.fillRect(((73 - (gameState.chapterScroll / 15) + gameState.selectedChapter
						+ gameState.chapterDotOffsets[gameState.selectedChapter] + 35)),
						199, 4, 4);
			}
			// The difficulty overlay covers the carousel. difficulty 0 or 1 picks both the
			// description and which of the rows at y 150 and 200 gets the highlight.
			if (gameState.showDifficulty) {
				String[] msg = new String[] { "\u96be\u5ea6\u8f83\u4f4e\uff0c\u91d1\u94b1\u548c\u73e0\u5b9d\u7684\u6389\u843d\u8f83\u5c11\u3002",
				"\u9ad8\u96be\u5ea6\uff01\u4e09\u500d\u6389\u843d\uff01\u5168\u5173\u5361\u83b7\u5f97\u201c\u6218\u795e\u86a9\u5c24\u201d\u8bc4\u4ef7\u540e\u5c31\u53ef\u4ee5\u83b7\u5f97\u65e0\u9650\u5fc5\u6740\u7684\u80fd\u529b\uff01" };
				fillRect(52, 50, 216, 184, 0);
				drawPanelPart(12, 15, 50);
				drawWrappedText(graphics, msg[gameState.difficulty], 60, 55, 200,
						textColor);
				drawPanelPart(5, centerX, 150);
				drawPanelPart(5, centerX, 200);
				drawPanelPart(6, centerX, (gameState.difficulty * 50) + 150);
				drawColoredString("\u666e\u901a\u96be\u5ea6", centerX, 153, 17, textColor);
				drawColoredString("\u82f1\u96c4\u96be\u5ea6", centerX, 203, 17, textColor);
			}
		} else {
			// Typing the story also lets drawTypedText set the completion flag once typedChars
			// reaches the text length.
			drawTypedText(graphics , GameData.storyTexts[gameState.chapter], 15, 30,
					screenWidth - 20, textColor, gameState.textComplete, gameState.typedChars);
		}
		drawSoftKeys("ok", "cancel");
	}

	@Override
	public final void drawMap() {
		// mapId is 1-based: mapIndex[mapId - 1] to mapIndex[mapId] bounds this map's records in
		// mapFrames. Each record is five values: sheet, frame, x, y and transform index.
		int map = gameState.mapId - 1;
		int start = GameData.mapIndex[map],
				end= GameData.mapIndex[map + 1];

		fillScreen(highlightColor);
		// The background is a 7 by 5 grid of sheet 46 frame 0, tiles 47 px apart across and 48 px
		// apart down.
		for (int i = 0; i < 7; i++) {
			drawSprite(46, 0, 0 + i * 47, 0, 20);
			drawSprite(46, 0, 0 + i * 47, 48, 20);
			drawSprite(46, 0, 0 + i * 47, 96, 20);
			drawSprite(46, 0, 0 + i * 47, 144, 20);
			drawSprite(46, 0, 0 + i * 47, 192, 20);
		}
		for (int i = start; i < end; i += 5) {
			// x is 30 + mapFrames[i + 2] because spriteOffsets[0][2] is -1, so every map
			// coordinate gets the same 30 px shift. The transform index picks both the drawRegion
			// transform and, through row 0 of anchorTable, the anchor.
			drawFrame(GameData.mapFrames[i],
					GameData.mapFrames[i + 1],
					0 - GameData.mapFrames[i + 2]
							* spriteOffsets[0][2] + 30,
					GameData.mapFrames[i + 3] + 0 + 0,
					anchorTable[0][GameData.mapFrames[i + 4]],
					transforms[GameData.mapFrames[i + 4]]);
		}
		// Frame 7 of sheet 46 runs along the top edge, and flipped with transforms[1] along the
		// bottom at y 240 with anchor 36 (BOTTOM|LEFT).
		for (int i = 0; i < 6; i++) {
			drawSprite(46, 7, 0 + i * 62, 0, 20);
			drawFrame(46, 7, 0 + i * 62, 240, 36,
					transforms[1]);
		}
		// 通道方向：格数与增减方向
		int[] changeL = { 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4 };
		// A passage code d from 0 to 15 draws changeL[d] segments, stepping 17 px in direction
		// changeS[d]. Codes up to 7 run horizontally with frame 1, codes from 8 run vertically
		// with frame 2, and -1 means no passage. Code 6, for instance, draws three segments at x,
		// x - 17 and x - 34.
		int[] changeS = { 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, -1, -1, -1, -1 };
		// 已到过的房间及其通道
		for (int i = 0; i < gameState.roomVisited.length; i++) {
			// Each room owns 16 entries of roomLayout starting at room * 16. Entries 0 and 1 are
			// its position, 2 is a flag for the two-piece icon and 3 a flag for frame 14 beside
			// it. The four passages have start points at 4–5, 6–7, 10–11 and 12–13 and codes at 8,
			// 9, 14 and 15.
			int j = i << 4;
			// Only rooms whose roomVisited entry is 1 are drawn in this pass.
			if (gameState.roomVisited[i] == 1) {
				if (GameData.roomLayout[j + 8] != -1) {
					if (GameData.roomLayout[j + 8] <= 7) {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 8]]; k++) {
							drawSprite(46, 1, GameData.roomLayout[j + 4] + k * 17
									* changeS[GameData.roomLayout[j + 8]] + 30,
									GameData.roomLayout[j + 5] + 0, 20);
						}
					} else {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 8]]; k++) {
							drawSprite(46, 2, GameData.roomLayout[j + 4] + 30,
									GameData.roomLayout[j + 5] + k * 17
											* changeS[GameData.roomLayout[j + 8]] + 0, 20);
						}
					}
				}
				if (GameData.roomLayout[j + 9] != -1) {
					if (GameData.roomLayout[j + 9] <= 7) {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 9]]; k++) {
							drawSprite(46, 1, GameData.roomLayout[j + 6] + k * 17
									* changeS[GameData.roomLayout[j + 9]] + 30,
									GameData.roomLayout[j + 7] + 0, 20);
						}
					} else {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 9]]; k++) {
							drawSprite(46, 2, GameData.roomLayout[j + 6] + 30,
									GameData.roomLayout[j + 7] + k * 17
											* changeS[GameData.roomLayout[j + 9]] + 0, 20);
						}
					}
				}
				if (GameData.roomLayout[j + 14] != -1) {
					if (GameData.roomLayout[j + 14] <= 7) {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 14]]; k++) {
							drawSprite(46, 1, GameData.roomLayout[j + 10] + k * 17
									* changeS[GameData.roomLayout[j + 14]] + 30,
									GameData.roomLayout[j + 11] + 0, 20);
						}
					} else {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 14]]; k++) {
							drawSprite(46, 2, GameData.roomLayout[j + 10] + 30,
									GameData.roomLayout[j + 11] + k * 17
											* changeS[GameData.roomLayout[j + 14]] + 0, 20);
						}
					}
				}
				if (GameData.roomLayout[j + 15] != -1) {
					if (GameData.roomLayout[j + 15] <= 7) {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 15]]; k++) {
							drawSprite(46, 1, GameData.roomLayout[j + 12] + k * 17
									* changeS[GameData.roomLayout[j + 15]] + 30,
									GameData.roomLayout[j + 13] + 0, 20);
						}
					} else {
						for (int k = 0; k < changeL[GameData.roomLayout[j + 15]]; k++) {
							drawSprite(46, 2, GameData.roomLayout[j + 12] + 30,
									GameData.roomLayout[j + 13] + k * 17
											* changeS[GameData.roomLayout[j + 15]] + 0, 20);
						}
					}
				}
				// Flag 1 draws frame 6 twice, the second copy mirrored 20 px to the right; other
				// rooms get the single frame 5.
				if (GameData.roomLayout[j + 2] == 1) {
					drawSprite(46, 6, GameData.roomLayout[j + 0] + 30,
							GameData.roomLayout[j + 1] + 0, 20);
					drawFrame(46, 6, GameData.roomLayout[j + 0] + 20 + 30,
							GameData.roomLayout[j + 1] + 0, 20, transforms[2]);
				} else {
					drawSprite(46, 5, GameData.roomLayout[j + 0] + 30,
							GameData.roomLayout[j + 1] + 0, 20);
				}
			}
		}

		// 当前房间
		int j = gameState.currentRoom << 4;
		// The current room is drawn again whether or not it is marked visited, so it always
		// appears. The frame-14 marks then follow for every room with the flag at entry 3, visited
		// or not.
		if (GameData.roomLayout[j + 8] != -1) {
			if (GameData.roomLayout[j + 8] <= 7) {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 8]]; x++) {
					drawSprite(46, 1, GameData.roomLayout[j + 4] + x * 17
							* changeS[GameData.roomLayout[j + 8]] + 30,
							GameData.roomLayout[j + 5] + 0, 20);
				}
			} else {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 8]]; x++) {
					drawSprite(46, 2, GameData.roomLayout[j + 4] + 30,
							GameData.roomLayout[j + 5] + x * 17
									* changeS[GameData.roomLayout[j + 8]] + 0,
							20);
				}
			}
		}
		if (GameData.roomLayout[j + 9] != -1) {
			if (GameData.roomLayout[j + 9] <= 7) {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 9]]; x++) {
					drawSprite(46, 1, GameData.roomLayout[j + 6] + x * 17
							* changeS[GameData.roomLayout[j + 9]] + 30,
							GameData.roomLayout[j + 7] + 0, 20);
				}
			} else {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 9]]; x++) {
					drawSprite(46, 2, GameData.roomLayout[j + 6] + 30,
							GameData.roomLayout[j + 7] + x * 17
									* changeS[GameData.roomLayout[j + 9]] + 0, 20);
				}
			}
		}
		if (GameData.roomLayout[j + 14] != -1) {
			if (GameData.roomLayout[j + 14] <= 7) {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 14]]; x++) {
					drawSprite(46, 1, GameData.roomLayout[j + 10] + x * 17
							* changeS[GameData.roomLayout[j + 14]] + 30,
							GameData.roomLayout[j + 11] + 0, 20);
				}
			} else {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 14]]; x++) {
					drawSprite(46, 2, GameData.roomLayout[j + 10] + 30,
							GameData.roomLayout[j + 11] + x * 17
									* changeS[GameData.roomLayout[j + 14]] + 0, 20);
				}
			}
		}
		if (GameData.roomLayout[j + 15] != -1) {
			if (GameData.roomLayout[j + 15] <= 7) {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 15]]; x++) {
					drawSprite(46, 1, GameData.roomLayout[j + 12] + x * 17
							* changeS[GameData.roomLayout[j + 15]] + 30,
							GameData.roomLayout[j + 13] + 0, 20);
				}
			} else {
				for (int x = 0; x < changeL[GameData.roomLayout[j + 15]]; x++) {
					drawSprite(46, 2, GameData.roomLayout[j + 12] + 30,
							GameData.roomLayout[j + 13] + x * 17
									* changeS[GameData.roomLayout[j + 15]] + 0, 20);
				}
			}
		}

		// The player marker is frame 15, bottom-anchored. It moves up one pixel on alternate
		// ten-frame blocks, because animFrame / 10 % 2 switches between 0 and 1. Rooms without the
		// flag place it 3 px further left.
		if (GameData.roomLayout[j + 2] == 1) {
			drawSprite(46, 6, GameData.roomLayout[j + 0] + 30, GameData.roomLayout[j + 1] + 0, 20);
			drawFrame(46, 6, GameData.roomLayout[j + 0] + 20 + 30, GameData.roomLayout[j + 1] + 0, 20, transforms[2]);
			for (int i = 0; i < gameState.roomVisited.length; i++) {
				int k = i << 4;
				if (GameData.roomLayout[k + 3] == 1) {
					int y = k + 1;
					if (GameData.roomLayout[k + 2] == 1) {
						drawSprite(46, 14, GameData.roomLayout[k + 0] + 5 + 30, GameData.roomLayout[y] + 0, 20);
					} else {
						drawSprite(46, 14, GameData.roomLayout[k + 0] - 5 + 30, GameData.roomLayout[y] + 0, 20);
					}
				}
			}
			drawSprite(46, 15, GameData.roomLayout[j + 0] + 30, GameData.roomLayout[j + 1] + 25 - gameState.animFrame / 10 % 2 + 0, 36);

		} else {
			drawSprite(46, 5, GameData.roomLayout[j + 0] + 30, GameData.roomLayout[j + 1] + 0, 20);
			for (int i = 0; i < gameState.roomVisited.length; i++) {
				int k = i << 4;
				if (GameData.roomLayout[k + 3] == 1) {
					int y = (k + 1);
					if (GameData.roomLayout[k + 2] == 1) {
						drawSprite(46, 14, GameData.roomLayout[k + 0] + 5 + 30, GameData.roomLayout[y] + 0, 20);
					} else {
						drawSprite(46, 14, GameData.roomLayout[k + 0] - 5 + 30, GameData.roomLayout[y] + 0, 20);
					}
				}
			}
			drawSprite(46, 15, GameData.roomLayout[j + 0] - 3 + 30, GameData.roomLayout[j + 1] + 5 + 20 - gameState.animFrame / 10 % 2 + 0, 36);
		}

		// 图例窗口
		if (gameState.showLegend) {
			// The legend slides up 20 px per paint until legendHeight reaches 140, which takes
			// seven paints from 0. It is not shrunk here when showLegend turns false.
			if (gameState.legendHeight < 140) {
				gameState.legendHeight += 20;
			}
			drawBorder(0, screenHeight - gameState.legendHeight, screenWidth, 140);
			graphics.setColor(textColor);
			drawSprite(46, 9, 5, screenHeight + 5 - gameState.legendHeight, 20);
			graphics.drawString("\u623f\u95f4", 58, screenHeight + 5 - gameState.legendHeight, 20);
			drawSprite(46, 8, 5, screenHeight + 35 - gameState.legendHeight, 20);
			graphics.drawString("\u623f\u95f4", 58, screenHeight + 35 - gameState.legendHeight, 20);
			drawSprite(46, 15, 5, screenHeight + 65 - gameState.legendHeight, 20);
			graphics.drawString("\u4e3b\u89d2\u4f4d\u7f6e", 48, screenHeight + 65 - gameState.legendHeight, 20);
			drawSprite(46, 14, centerX + 8, screenHeight + 5 - gameState.legendHeight, 20);
			graphics.drawString("\u76ee\u6807\u623f\u95f4", 210,
					screenHeight + 5 - gameState.legendHeight, 20);
			drawSprite(46, 5, centerX, screenHeight + 35 - gameState.legendHeight, 20);
			graphics.drawString("\u8def\u8fc7\u623f\u95f4", 210,
					screenHeight + 35 - gameState.legendHeight, 20);
			drawSprite(46, 6, centerX + 21, screenHeight + 65 - gameState.legendHeight, 24);

			drawFrame(46, 6, centerX + 21,
					screenHeight + 65 - gameState.legendHeight, 20, transforms[2]);

			graphics.drawString("\u8def\u8fc7\u623f\u95f4", 210,
					screenHeight + 65 - gameState.legendHeight, 20);

		} else {
			// Without the legend, a one-line hint is shown at the bottom.
			graphics.setColor(textColor);
			graphics.drawString("5\u952e\u8be6\u7ec6\u4fe1\u606f", centerX, screenHeight
					- 10, 33);
		}
		drawSoftKeys("ok", "cancel");
	}

	/**
	 * storyIndex selects the text, which is typed using the shared typedChars and completion
	 * flags.
	 */
	@Override
	public final void drawStory() {
		drawPanelPart(0, 0, 0);
		drawTypedText(graphics, GameData.storyTexts[gameState.storyIndex], 20, 50, screenWidth - 40, textColor,
				gameState.textComplete, gameState.typedChars);
		drawSoftKeys("ok", "cancel");
	}

	/**
	 * Two pages of five chapters each. Only the row equal to ticks / 3 % 5 takes the colour of its
	 * rank, so the highlight moves down one row every three ticks. chapterRanks values must be 0
	 * to 4, the size of rankNames and rankColors.
	 */
	@Override
	public final void drawRanking() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(2, 0, 0);
		drawSprite(35, 27, centerX, 23, 17);
		String[] rankNames = {"\u58eb\u5352", "\u526f\u5c06", "\u5927\u5c06\u519b", "\u4e94\u864e\u4e0a\u5c06",
				"\u86a9\u5c24\u6218\u795e"};
		int[] rankColors = {11706957, 12549951, 14960923, 16646144, 16646144};
		if (gameState.rankPage == 0) {
			drawStringList(GameData.chapterTitles, 55, 80, 25, 20, textColor, 0, 5);
			for (int i = 0; i < 5; i++) {
				if (gameState.ticks / 3 % 5 == i) {
					graphics.setColor(rankColors[gameState.chapterRanks[i]]);
				} else {
					graphics.setColor(textColor);
				}
				graphics.drawString(rankNames[gameState.chapterRanks[i]], centerX + 50, i * 25 + 80, 20);
			}
		} else {
			drawStringList(GameData.chapterTitles, 55, 80, 25, 20, textColor, 5, 10);
			for (int i = 5; i < 10; i++) {
				if (gameState.ticks / 3 % 5 == i - 5) {
					graphics.setColor(rankColors[gameState.chapterRanks[i]]);
				} else {
					graphics.setColor(textColor);
				}
				graphics.drawString(rankNames[gameState.chapterRanks[i]], centerX + 50, (i - 5) * 25 + 80, 20);
			}
		}
		// Page counter, drawn as n/2 centred near the bottom.
		graphics.drawString((gameState.rankPage + 1) + "/" + 2, centerX, screenHeight - 10, 33);
		int arrowLeft = centerX - 24;
		// blinkFrames cycles 1, 2, 3, 2 px, so both arrows move inward and back together. animate
		// is false, so drawAnimatedChoice adds no offset of its own. Anchors 10 and 6 are
		// VCENTER|RIGHT and VCENTER|LEFT in MIDP terms.
		drawAnimatedChoice(true, true,
				blinkFrames[gameState.ticks % blinkFrames.length] + arrowLeft, screenHeight - 20, 10,
				centerX + 24 - blinkFrames[gameState.ticks % blinkFrames.length], screenHeight - 20, 6, false, 0);
		drawSoftKeys("", "cancel");
	}

	/**
	 * While shakeTimer is positive, everything shifts by (+1, +1) on even values and (-1, 0) on
	 * odd ones. victoryStep 1 to 4 reveals one more of frames 11 to 14 of sheet 40 per step, and
	 * step 5 adds the rating. Any step other than 0 to 5 returns before the chapter lines are
	 * drawn.
	 */
	@Override
	public final void drawVictory() {
		fillScreen(highlightColor);
		int offsetY;
		int offsetX;
		if (gameState.shakeTimer > 0) {
			offsetX = ((gameState.shakeTimer & 1) == 0 ? 1 : -1) + 0;
			if ((gameState.shakeTimer & 1) == 0) {
				offsetY = 1;
			} else {
				offsetY = 0;
			}
			offsetY += 0;
		} else {
			offsetY = 0;
			offsetX = 0;
		}
		drawColoredString("\u6218\u5f79\u80dc\u5229", offsetX + centerX, offsetY + 7, 17, textColor);
		switch (gameState.victoryStep) {
		case 0:
			break;
		case 1:
			drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
			break;
		case 2:
			drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
			drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
			break;
		case 3:
			drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
			drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
			drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
			break;
		case 4:
			drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
			drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
			drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
			drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
			break;
		case 5: {
			// The soft key and banner wait until the shake has finished.
			if (gameState.shakeTimer <= 0) {
				drawSoftKeys("", "cancel");
				drawNameBanner(GameData.bannerTexts[5], 0);
			}
			String[] rankNames = {"\u504f\u5c06", "\u536b\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b",
					"\u9aa0\u9a91\u5927\u5c06\u519b"};
			int[] rankColors = {11706957, 12549951, 14960923, 16646144};
			// The rating line takes its rank colour in one three-tick block out of three (ticks /
			// 3 % 3 == 0) and textColor otherwise. rating must be 0 to 3 here.
			if (gameState.ticks / 3 % 3 == 0) {
				drawColoredString("\u6218\u5f79\u8bc4\u4ef7:" + rankNames[gameState.rating], offsetX + 20,
						offsetY + 244, 20, rankColors[gameState.rating]);
				drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
				drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
				drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
				drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
				break;
			}
			drawColoredString("\u6218\u5f79\u8bc4\u4ef7:" + rankNames[gameState.rating], offsetX + 20,
					offsetY + 244, 20, textColor);
			drawSprite(40, 14, offsetX + 146, offsetY + 185, 20);
			drawSprite(40, 13, offsetX + 91, offsetY + 185, 20);
			drawSprite(40, 12, offsetX + 86, offsetY + 130, 20);
			drawSprite(40, 11, offsetX + 32, offsetY + 130, 20);
			break;
		}
		default:
			return;
		}
		String[] numerals = {"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d", "\u5341"};
		// chapter is 1-based here.
		drawColoredString("\u6218\u5f79" + numerals[gameState.chapter - 1], offsetX + centerX, offsetY + 50, 17, textColor);
		drawColoredString(GameData.chapterTitles[gameState.chapter - 1], offsetX + centerX, offsetY + 75, 17, textColor);
	}

	/** 按比例换算长度，结果不超过 maxWidth。 */
	private static int scaleValue(int current, int total, int maxWidth) {
		// Computes current * 100 * maxWidth / total / 100 in long arithmetic so large products do
		// not overflow int, then caps the result at maxWidth. A negative current gives a negative
		// width, and total must be non-zero. For example, 50 of 200 over 76 px gives 380000 / 200
		// = 1900, then 19.
		long scaled = current * 100L * maxWidth / total / 100L;
		return (int) (scaled > maxWidth ? maxWidth : scaled);
	}

	/**
	 * With purchased[6] set, the menu has five rows in a scrolling clip like the main menu, and
	 * the row coded 35 is drawn as red text instead of a sprite. Otherwise it has four fixed rows
	 * and pauseCursor is 1-based, hence the pauseCursor - 1 row.
	 */
	@Override
	public final void drawPauseMenu() {
		int index = 0;
		drawPanelPart(0, 0, 0);
		int[] menuIcons;
		if (gameState.purchased[6]) {
			menuIcons = new int[]{35, 25, 20, 22, 31};
			graphics.setClip(0, 35, screenWidth, 160);
			for (int j = 0; j < menuIcons.length; j++) {
				drawPanelPart(3, centerX,
						((j - gameState.firstVisible) * 40 + 38 -
								GameState.sign(gameState.previousFirst - gameState.firstVisible) * gameState.scrollStep * 10));
			}
			drawPanelPart(4, centerX,
					(gameState.cursor - gameState.firstVisible) * 40 + 38
							- GameState.sign(gameState.previousFirst - gameState.firstVisible) * gameState.scrollStep
							* 10);
			for (int j = 0; j < menuIcons.length; j++) {
				if (menuIcons[j] == 35) {
					graphics.setColor(0x00ff0000);
					graphics.drawString("\u5546\u5e97", centerX, (j - gameState.firstVisible) * 40 + 44
							- GameState.sign(gameState.previousFirst - gameState.firstVisible) * gameState.scrollStep * 10, 17);
				} else {
					drawSprite(35, menuIcons[j], centerX, (j - gameState.firstVisible)
							* 40 + 42 - GameState.sign(gameState.previousFirst - gameState.firstVisible)
							* gameState.scrollStep * 10, 17);
				}
			}
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} else {
			menuIcons = new int[]{25, 20, 22, 31};
			for (int j = 0; j < menuIcons.length; j++) {
				drawPanelPart(3, centerX, j * 40 + 45);
			}
			drawPanelPart(4, centerX, (gameState.pauseCursor - 1) * 40 + 45);
			for (; index < menuIcons.length; index++) {
				drawSprite(35, menuIcons[index], centerX, index * 40 + 49, 17);
			}
		}

		drawChoiceIcons(true,
				true, centerX, 15, 17,
				centerX, (screenHeight - 15), 33);

		drawSoftKeys("ok", "cancel");
	}

	/**
	 * statusCursor 0 to 3 picks one of four rows 40 px apart from y 70.
	 */
	@Override
	public final void drawStatusMenu() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(2, 0, 0);
		graphics.setColor(textColor);

		graphics.drawString("\u72b6\u6001\u4fe1\u606f", centerX, 23, 17);
		for (int i = 0; i < 4; i++) {
			drawPanelPart(5, centerX, i * 40 + 70);
		}
		drawPanelPart(6, centerX, (gameState.statusCursor * 40 + 70));
		int[] menuIcons = new int[] {32, 34, 35, 28};
		for (int i = 0; i < 4; i++) {
			drawSprite(35, menuIcons[i], centerX, i * 40 + 75, 17);
		}
		drawSoftKeys("ok", "cancel");
	}


	/**
	 * The background alternates red and white by flashCount parity and stays red from 10 on;
	 * negative odd values also give white, since their remainder is -1. Frames 12 to 15 of sheet
	 * 40 appear at flashCount 0, 5, 10 and 15, 60 px apart, over the actors, effects and missiles.
	 * The HUD layers of drawGame follow.
	 */
	@Override
	public final void drawRewardScreen() {
		fillScreen(gameState.flashCount >= 10 ? 0xff0000
				: gameState.flashCount % 2 == 0 ? 0xff0000 : 0xffffff);
		int offsetX = gameState.cameraX;
		int offsetY = gameState.cameraY;
		drawEntities(gameState.actors, offsetX, offsetY);
		drawEntities(gameState.effects, offsetX, offsetY);
		drawEntities(gameState.missiles, offsetX, offsetY);

		if (gameState.flashCount >= 0) {
			drawSprite(40, 12, 28, 100, 17);
		}
		if (gameState.flashCount >= 5) {
			drawSprite(40, 13, 88, 100, 17);
		}
		if (gameState.flashCount >= 10) {
			drawSprite(40, 14, 148, 100, 17);
		}
		if (gameState.flashCount >= 15) {
			drawSprite(40, 15, 208, 100, 17);
		}
		drawBattleHud(gameState.player.hp,
				gameState.player.maxHp,
				gameState.player.hurtTimer,
				gameState.rage,
				gameState.rageMax,
				gameState.blinkCounter,
				gameState.player.trailingHp);
		drawUnitCard(gameState.targetWalker);
		drawCombo(gameState.comboCount);

		if (gameState.rewardTimer >= 0) {
			drawIconRow(gameState.rewardType, 130, 130);
		}
	}

	/**
	 * Every element must be a PathCursor. Its drawData array, already offset by the camera, is
	 * passed to drawSpriteSequence.
	 */
	private void drawEntities(Vector particles, int offsetX, int offsetY) {
		int count = particles.size();
		for (int li = 0; li < count; li++) {
			drawSpriteSequence(
					((PathCursor) particles.elementAt(li))
							.drawData(offsetX, offsetY));
		}
	}

	/** 只绘制处于活动状态且未隐藏的对象。 */
	private void drawEntities(MovingActor[] actors, int offsetX, int offsetY) {
		// A null array draws nothing. Elements must be non-null, and only those that are both
		// active and visible are drawn.
		if (actors != null) {
			for (int i = 0; i < actors.length; i++) {
				if (actors[i].active && actors[i].visible) {
					drawSpriteSequence(actors[i].drawData(offsetX, offsetY));
				}
			}
		}
	}

	/**
	 * 画上下两个选择箭头；按下对应方向键时叠加高亮。
	 */
	private void drawChoiceIcons(boolean show1,
			boolean show2, int x1, int y1, int anchor1,
			int x2, int y2, int anchor2) {
		// The first arrow is frame 45 as stored and the second is the same frame with
		// transforms[1]. Frame 31 is laid over either one when upHighlighted or downHighlighted is
		// set.
		if (show1) {
			drawSprite(12, 45, x1, y1, anchor1);
			if (gameState.upHighlighted) {
				drawSprite(12, 31, x1, y1, anchor1);
			}
		}
		if (show2) {
			drawFrame(12, 45, x2, y2, anchor2, transforms[1]);
			if (gameState.downHighlighted) {
				drawFrame(12, 31, x2, y2, anchor2, transforms[1]);
			}
		}
	}

	/**
	 * 画左右两个选择箭头，可选水平抖动；按下对应方向键时叠加高亮。
	 */
	private void drawAnimatedChoice(boolean show1,
			boolean show2,
			int x1, int y1, int anchor1, int x2, int y2, int anchor2, boolean animate, int animTick) {

		// offset follows animTick over a six-step cycle. When animTick % 6 is below 3 it is
		// animTick % 3 (0, 1, 2); otherwise it is (-animTick) % 3, because unary minus binds
		// tighter than %, giving 0, -1, -2. The first arrow moves by +offset and the mirrored one
		// by -offset, so they swing in opposite directions.
		int offset;
		if (animate) {
			if (animTick % 6 < 3) {
				offset = animTick % 3;
			} else {
				offset = -animTick % 3;
			}
		} else {
			offset = 0;
		}

		// show1 draws the unflipped frame 35 at x2, y2 with anchor2, and leftHighlighted overlays
		// it. show2 draws the horizontally mirrored frame at x1, and rightHighlighted overlays
		// that one.
		if (show1) {
			drawSprite(12, 35, x2 + offset, y2, anchor2);
			if (gameState.leftHighlighted) {
				drawSprite(12, 32, x2 + offset, y2, anchor2);
			}
		}
		if (show2) {
			drawFrame(12, 35, x1 - offset, y1, anchor1, transforms[2]);

			if (gameState.rightHighlighted) {
				drawFrame(12, 32, x1 - offset, y1, anchor1, transforms[2]);
			}
		}
	}

	/**
	 * Main play view, drawn back to front: clouds, tile layers 0–2, an optional full-screen flash,
	 * floor objects, actors, effects, speech bubbles, the banner, missiles, sparkles, foreground
	 * entities and tile layer 4. Markers, the HUD, the item popup, mission text and the dialog
	 * frame go on top. When overlayIndex is 0 or more, only actors, effects and missiles are drawn
	 * beneath those top layers.
	 */
	@Override
	public final void drawGame() {
		clearScreen();
		int offsetX = gameState.cameraX;
		int offsetY = gameState.cameraY;
		int room = gameState.currentRoom;
		// The shake moves the camera by (+1, +1) on even shakeTimer values and by (-1, 0) on odd
		// ones.
		if (gameState.shakeTimer > 0) {
			offsetX += (gameState.shakeTimer & 1) == 0 ? 1 : -1;
			offsetY += (gameState.shakeTimer & 1) == 0 ? 1 : 0;
		}
		// While the scene is inactive and deathStep is positive, only the player is drawn, and
		// only from deathStep 2 on. Step 1 leaves the cleared black screen, and the HUD is
		// skipped.
		if (!gameState.sceneActive && gameState.deathStep > 0) {
			if (gameState.player != null && gameState.deathStep > 1) {
				drawSpriteSequence(gameState.player.drawData(offsetX, offsetY));
			}
		} else {
			// sceneStarted is set to 1 by the first frame that reaches this branch.
			if (gameState.sceneStarted == 0) {
				gameState.sceneStarted = 1;
			}
			if (gameState.overlayIndex >= 0) {
				drawEntities(gameState.actors, offsetX, offsetY);
				drawEntities(gameState.effects, offsetX, offsetY);
				drawEntities(gameState.missiles, offsetX, offsetY);
			} else {
				// 两张云层图循环滚动
				scrollX++;
				// Each cloud copy moves right 1 px per frame and jumps from 319 back to -319. They
				// start at 0 and 240 and move together, so the gap stays 240 px within the 638 px
				// cycle. Only their y follows the camera.
				if (scrollX >= 319) {
					scrollX = -319;
				}
				scrollX2++;
				if (scrollX2 >= 319) {
					scrollX2 = -319;
				}
				graphics.drawImage(cloudImage, scrollX, offsetY + 0, 20);
				graphics.drawImage(cloudImage, scrollX2, offsetY + 0, 20);
				// Layers 0, 1 and 2 are drawn behind the entities and layer 4 in front of them;
				// layer 3 is not drawn here.
				drawRoomTiles(gameState.tileSheet, 0, room, offsetX, offsetY);
				drawRoomTiles(gameState.tileSheet, 1, room, offsetX, offsetY);
				drawRoomTiles(gameState.tileSheet, 2, room, offsetX, offsetY);
				// The flash covers only the tiles, since the entities are drawn after it. Its
				// colour alternates between red and white by the parity of screenFlash.
				if (gameState.screenFlash >= 0) {
					fillScreen(gameState.screenFlash % 2 == 0 ? 16711680 : 16777215);
				}
				drawEntities(gameState.floorObjects, offsetX, offsetY);
				drawEntities(gameState.actors, offsetX, offsetY);
				drawEntities(gameState.effects, offsetX, offsetY);
				// Each bubble row holds x, y and a text index at entries 1, 2 and 3. Its panel
				// sits 25 px left of and 105 px above that point and moves with the camera.
				if (gameState.showBubbles) {
					for (int i = 0; i < gameState.bubbleTimers.length; i++) {
						if (gameState.bubbleTimers[i] > 0) {
							drawTitledPanel(gameState.bubbles[i][1] + offsetX - 25,
									gameState.bubbles[i][2] + offsetY - 75 - 5 - 25, 76, 25, 0, 3239544,
									GameData.bubbleTexts[gameState.bubbles[i][3]]);
						}
					}
				}
				// Frames 8 to 11 of sheet 40, 35 px apart and right-anchored, are shifted together
				// by bannerOffsets[bannerStep].
				if (gameState.bannerTimer > 0) {
					for (int i = 8; i < 12; i++) {
						drawSprite(40, i, (i - 8) * 35 - 30 + gameState.bannerOffsets[gameState.bannerStep], 100, 24);
					}
				}
				drawEntities(gameState.missiles, offsetX, offsetY);
				// Sparkles mark secret spots only when the weapon is below level 9,
				// purchaseCounts[2] is 0, the chapter is above 1 and purchased[2] is set. They
				// appear only in the rooms listed in secretRooms[chapter], and list entry i has
				// its spot at secretSpots[chapter][2i] and [2i + 1].
				if (gameState.weaponLevel != 9) {
					byte[] purchaseLog = gameState.purchaseCounts;
					// 隐藏地点的闪光提示
					if (purchaseLog[2] == 0 && gameState.chapter > 1 && gameState.purchased[2]) {
						for (int i = 0; i < gameState.secretRooms[gameState.chapter].length; i++) {
							if (gameState.secretRooms[gameState.chapter][i] == gameState.currentRoom) {
								int frame = gameState.ticks % 4;
								int spotX = offsetX + gameState.secretSpots[gameState.chapter][i << 1];
								int spotY = offsetY + gameState.secretSpots[gameState.chapter][(i << 1) + 1];
								// The sparkle uses animation frame ticks % 4, whose five-value
								// records lie between sparkleIndex[frame] and sparkleIndex[frame +
								// 1]. x adds each record's offset because spriteOffsets[0][2] is
								// -1.
								int k = GameData.sparkleIndex[frame];
								short sparkleEnd = GameData.sparkleIndex[frame + 1];
								for (; k < sparkleEnd; k += 5) {
									drawSprite(GameData.sparkleFrames[k], GameData.sparkleFrames[k + 1],
											spotX - GameData.sparkleFrames[k + 2] * spriteOffsets[0][2],
											spotY + GameData.sparkleFrames[k + 3], 20);
								}
							}
						}
					}
				}
				drawEntities(gameState.foreground, offsetX, offsetY);
				drawRoomTiles(gameState.tileSheet, 4, room, offsetX, offsetY);
			}
			// The selected marker is drawn only on ticks divisible by 3, so it blinks; the others
			// are drawn every frame.
			if (gameState.showMarkers) {
				MovingActor[] markers = gameState.markers;
				if (markers != null) {
					for (int i = 0; i < markers.length; i++) {
						if (gameState.selectedMarker != i || gameState.ticks % 3 == 0) {
							drawSpriteSequence(markers[i].drawData(offsetX, offsetY));
						}
					}
				}
			}
			// gameState.player must be non-null from here on, unlike in the death branch above,
			// which checks for null.
			drawBattleHud(gameState.player.hp,
					gameState.player.maxHp,
					gameState.player.hurtTimer,
					gameState.rage,
					gameState.rageMax,
					gameState.blinkCounter,
					gameState.player.trailingHp);
			drawUnitCard(gameState.targetWalker);
			drawCombo(gameState.comboCount);
			if (gameState.rewardTimer >= 0) {
				drawIconRow(gameState.rewardType, 130, 130);
			}
			byte popupTimer = gameState.popupTimer;
			byte popupItem = gameState.popupItem;
			// 拾取物品提示，先停留再上浮
			if (popupTimer >= 0) {
				// popupTimer 13 to 18 holds the popup 78 px above the player's point. Above 18 it
				// sits 60 + (24 - popupTimer) * 3 px above it, 60 px at 24 and 75 px at 19, so it
				// reaches the held height one step before 18. Values 0 to 12 draw nothing.
				if (popupTimer <= 18 && popupTimer > 12) {
					int popupX = gameState.player.offsetX + gameState.cameraX;
					int popupY = gameState.player.offsetY + gameState.cameraY - 60 - 18;
					// The icon sits 40 px and the label 10 px left of the player's x, both
					// bottom-left anchored. A popupAmount of -1 means no amount is appended to the
					// label.
					drawSprite(21, GameData.itemIcons[popupItem], popupX - 40, popupY + 16, 36);
					if (gameState.popupAmount != -1) {
						drawColoredString("" + GameData.itemLabels[popupItem] + gameState.popupAmount,
								popupX - 10, popupY + 16, 36, textColor);
					} else {
						drawColoredString("" + GameData.itemLabels[popupItem], popupX - 10, popupY + 16, 36,
								textColor);
					}
				}
				if (popupTimer > 18) {
					int popupX = gameState.player.offsetX + gameState.cameraX;
					int popupY = gameState.player.offsetY + gameState.cameraY - 60 - (24 - popupTimer) * 3;
					drawSprite(21, GameData.itemIcons[popupItem], popupX - 40, popupY + 16, 36);
					if (gameState.popupAmount != -1) {
						drawColoredString("" + GameData.itemLabels[popupItem] + gameState.popupAmount,
								popupX - 10, popupY + 16, 36, textColor);
					} else {
						drawColoredString("" + GameData.itemLabels[popupItem], popupX - 10, popupY + 16, 36,
								textColor);
					}
				}
			}
			int[] missionData = gameState.missionData;
			short[][] missionTargets = gameState.missionTargets;
			byte missionType = gameState.missionType;
			byte missionTarget = gameState.missionTarget;
			byte missionStage = gameState.missionStage;
			if (missionType == 1) {
				if (gameState.killAllTimer > 0) {
					// savedColor is the textColor field, so the final pass always uses textColor.
					// The message is drawn four times in black, shifted 1 px up, down, left and
					// right, then once on top, which gives it an outline.
					int savedColor = textColor;
					// 黑色描边
					graphics.setColor(0);
					graphics.drawString("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 2, 39, 20);
					graphics.drawString("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 4, 39, 20);
					graphics.drawString("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 3, 38, 20);
					graphics.drawString("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 3, 40, 20);
					graphics.setColor(savedColor);
					graphics.drawString("\u6740\u6b7b\u5168\u90e8\u654c\u4eba\uff01", 3, 39, 20);
				}
				// For mission type 1, the remaining count is shown when a target is set, the
				// mission is at stage 0 and the target's third value is non-negative.
				// showRemaining shows it regardless of those conditions.
				if (missionTarget >= 0 && missionStage == 0 && missionTargets[missionTarget][2] >= 0) {
					drawRemaining();
				}
			}
			if (gameState.showRemaining) {
				drawRemaining();
			}
			// While dialogSlide is below 10, the empty dialog frame slides up 6 px per step. From
			// 10 on, drawDialogScene draws it at its full 60 px height together with the text.
			if (gameState.dialogSlide < 10) {
				drawBorder(0, screenHeight - gameState.dialogSlide * 6, screenWidth, 60);
			}
		}
	}

	/**
	 * Stage rating, with four stageStats values on rows at y 50, 70, 90 and 130. rating picks one
	 * of four colours here, so it must be 0 to 3, and the rating line takes that colour in one
	 * three-tick block out of three.
	 */
	@Override
	public final void drawStageRating() {
		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);
		String[] rankNames = {"\u58eb\u5352", "\u526f\u5c06", "\u5927\u5c06\u519b", "\u4e94\u864e\u4e0a\u5c06",
				"\u86a9\u5c24\u6218\u795e"};
		int[] rankColors = new int[] { 11706957, 12549951, 14960923, 16646144 };
		drawColoredString("\u9636\u6bb5\u8bc4\u4ef7", centerX, 7, 17, textColor);

		drawLabel("\u9636\u6bb5\u8017\u65f6:", gameState.stageStats[0], 40, 50);

		drawLabel("\u6700\u9ad8\u8fde\u51fb:", gameState.stageStats[1], 40, 70);

		drawLabel("\u6740\u654c\u6bd4\u4f8b:", gameState.stageStats[2], 40, 90);
		drawLabel("\u4f24\u8840\u6bd4\u7387:", gameState.stageStats[3], 40, 130);
		int ratingY = 180;
		if ((((gameState.ticks) / 3) % 3) == 0) {
			drawColoredString("\u9636\u6bb5\u8bc4\u4ef7:" + rankNames[gameState.rating], 30, ratingY,
					20, rankColors[gameState.rating]);
		} else {
			drawColoredString("\u9636\u6bb5\u8bc4\u4ef7:" + rankNames[gameState.rating], 30, ratingY,
					20, textColor);
		}
		drawNameBanner(GameData.bannerTexts[5], 0);
		drawSoftKeys("", "cancel");
	}

	/**
	 * Ten items, 35 px per row, scroll by listOffset inside a 100 px clip starting at y 39, and
	 * cursorRow gives the highlight row. Below the list, a five-piece strip clipped to y 137 to
	 * 167 backs the count line.
	 */
	@Override
	public final void drawInventory() {
		drawPanelPart(0, 0, 0);
		drawPanelPart(3, centerX, 10);
		drawSprite(35, 35, centerX, 13, 17);
		graphics.setColor(textColor);
		graphics.setClip(11, 39, screenWidth, 100);
		drawPanelPart(5, (centerX + 22), gameState.cursorRow * 35 + 38);
		for (int i = 0; i < itemNames.length; i++) {
			drawSprite(21,
					iconIds[i],
					50, gameState.listOffset * 35 + (i * 35 + 50), 3);
			graphics.drawString("" + itemNames[i], (centerX + 22), i * 35
					+ 42 + gameState.listOffset * 35, 17);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.setClip(10, 137, 300, 30);
		drawSprite(12, 42, 0, 167, 36);
		drawSprite(12, 42, 65, 167, 36);
		drawSprite(12, 42, 130, 167, 36);
		drawSprite(12, 42, 195, 167, 36);
		drawSprite(12, 42, 260, 167, 36);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// itemCursor 0 to 8 shows inventory slots 1, 3, 4, 5, 6, 7, 8, 9 and 2 in that order, the
		// same mapping as counterIndexes. Cursor 9 shows only whether weaponLevel is 9.
		switch (gameState.itemCursor) {
		case 0:
			drawLabel("\u6301\u6709:", gameState.inventory[1], 15, 137);
			break;
		case 1:
			drawLabel("\u6301\u6709:", gameState.inventory[3], 15, 137);
			break;
		case 2:
			drawLabel("\u6301\u6709:", gameState.inventory[4], 15, 137);
			break;
		case 3:
			drawLabel("\u6301\u6709:", gameState.inventory[5], 15, 137);
			break;
		case 4:
			drawLabel("\u6301\u6709:", gameState.inventory[6], 15, 137);
			break;
		case 5:
			drawLabel("\u6301\u6709:", gameState.inventory[7], 15, 137);
			break;
		case 6:
			drawLabel("\u6301\u6709:", gameState.inventory[8], 15, 137);
			break;
		case 7:
			drawLabel("\u6301\u6709:", gameState.inventory[9], 15, 137);
			break;
		case 8:
			drawLabel("\u6301\u6709:", gameState.inventory[2], 15, 137);
			break;
		case 9:
			// 最终武器只显示是否拥有
			if (gameState.weaponLevel == 9) {
				graphics.drawString("\u5df2\u62e5\u6709", 15, 140, 20);
			} else {
				graphics.drawString("\u672a\u62e5\u6709", 15, 140, 20);
			}
			break;
		default:
			break;
		}

		// The up arrow is hidden on the first item and the down arrow on the last. Both bob by
		// animFrame % 3 px in opposite directions.
		drawChoiceIcons(gameState.itemCursor != 0,
				gameState.itemCursor != 9, (screenWidth - 10), gameState.animFrame % 3 + 25, 24,
				(screenWidth - 10), 115 - gameState.animFrame % 3, 24);

		drawPanelPart(13, 0, screenHeight);
		drawWrappedText(graphics, GameData.itemDescriptions[gameState.itemCursor], 64, 180,

		190, textColor);
		drawSoftKeys("", "cancel");
	}

	/**
	 * Types the first ending text from x 75, using the full screen width as the wrap width.
	 */
	@Override
	public final void drawEnding() {
		drawPanelPart(0, 0, 0);
		drawColoredString("\u606d\u559c\u901a\u5173", centerX, 10, 17,
				textColor);
		drawTypedText(
				graphics , GameData.endingTexts[0], 75, 30,
				screenWidth,
				textColor,
				gameState.textComplete, gameState.typedChars);
		drawSoftKeys("", "cancel");
	}

	/**
	 * Digits come from frames 0–9 of sheet 35 while comboChanged is set and from frames 10–19
	 * otherwise. The flag is cleared here, so the first digit set shows for exactly one painted
	 * frame. Anchor 40 draws right to left ending at x 206, and frame 40 follows at x 208.
	 */
	private void drawCombo(int combo) {
		if (gameState.comboCount > 0) {
			if (gameState.comboChanged) {
				drawNumberSprites(0, combo,
						206, 97, 40);
				gameState.comboChanged = false;
			} else {
				drawNumberSprites(10, combo,
						206, 97, 40);
			}
			drawSprite(35, 40, 208,
					97, 36);
		}
	}

	/**
	 * A negative index means no target. The portrait is chosen by the unit's level, and the bar
	 * length by its rank: ranks 1 to 4 use 56 px, rank 5 uses 110 px and higher ranks 164 px, all
	 * ending at x 178. Rank 0 or below draws no bar. The lighter trailing bar is drawn first, so
	 * the gap between trailingHp and hp shows recent damage.
	 */
	private void drawUnitCard(int index) {
		if (index >= 0) {
			Walker unit = gameState.walkers[index];
			drawSprite(12,
					GameData.portraitFrames[unit.level],
					(screenWidth - 2), 2, 24);
			// 血条长度随单位等级不同
			if (unit.rank > 0 && unit.rank <= 4) {
				drawPanelPart(7, 123, 7);
				fillRect(122, 9, scaleValue(unit.trailingHp,
						unit.maxHp, 56), 11,
						14323089);
				fillRect(122, 9, scaleValue(unit.hp, unit.maxHp, 56),
						11, 16062224);
			}
			if (unit.rank == 5) {
				drawPanelPart(8, 69, 7);
				fillRect(68, 9, scaleValue(unit.trailingHp, unit.maxHp, 110),
						11, 14323089);
				fillRect(68, 9, scaleValue(unit.hp, unit.maxHp, 110), 11,
						16062224);
			}
			if (unit.rank > 5) {
				drawPanelPart(9, 15, 7);
				fillRect(14, 9, scaleValue(unit.trailingHp, unit.maxHp, 164),
						11,
						14323089);
				fillRect(14, 9, scaleValue(unit.hp, unit.maxHp, 164), 11,
						16062224);
			}
			graphics.setColor(textColor);

			graphics.drawString(GameData.characterNames[unit.level], 184, 33, 24);
			// A unit at 0 hp or below gets frame 39 over its portrait, three ticks on and three
			// off.
			if (unit.hp <= 0) {

				if ((gameState.ticks % 6) < 3) {
					drawSprite(12, 39,
							(screenWidth - 7), 6, 24);
				}
			}
		}
	}

	/**
	 * Draws the player HUD. The two corner frames, the inventory[9] icons and the status icons
	 * come first. Then the hp, rage and experience bars follow, each 76 px long from x 129, at y
	 * 192, 205 and 218.
	 */
	private void drawBattleHud(int currentHp,
	int maxHp,
	int hurtTimer,
	int rage,
	int rageMax,
	int blinkCounter,
	int previousHp) {
	drawSprite(12,
	15, 40, screenHeight, 36);

	drawSprite(12, 16, (screenWidth - 80 + 40), screenHeight, 40);

	// One icon per unit of inventory[9], 35 px apart from x 110.
	for (int i = 0; i < gameState.inventory[9]; i++) {
		drawSprite(18,
		17, i * 35 + 70 + 40, 180, 36);
	}

	// Effects in slots 0 to effectCount - 1 are always drawn. Slots from 5 on are drawn only when
	// their flag is 1, and they use index - 5 for x, starting at the same x as the first group.
	for (int i = 0; i < gameState.effectCount; i++) {
		drawEffectIcon(gameState.effectIds[i], 0, i * 35 + 70 + 40, 160,
		0);
	}
	for (int i = 5; i < gameState.extraEffectCount + 5; i++) {
		if (gameState.effectFlags[i] == 1) {
			drawEffectIcon(gameState.effectIds[i], 0, (i - 5) * 35 + 70 + 40, 160,
			0);
		}
	}
	// While hurtTimer is at most 20 and blinkCounter is even, the hp bar is drawn plain white.
	// Otherwise the trailing previousHp bar is drawn first and the current hp over it.
	if ((hurtTimer <= 20) && (blinkCounter & 1) == 0) {
		fillRect(129, 192, scaleValue(currentHp, maxHp, 76),
		11, 16777215);
	} else {
		fillRect(129, 192, scaleValue(previousHp, maxHp, 76),
		11, 14323089);
		fillRect(129, 192, scaleValue(currentHp, maxHp, 76), 11,
		16062224);
	}
	// A full rage bar blinks between white and blue by blinkCounter parity. Its label is textColor
	// when animFrame % 5 is 0 and accentColor otherwise.
	if (rage == rageMax) {
		fillRect(129, 205, scaleValue(rage, rageMax, 76),
		11, (blinkCounter & 1) ==
		0 ? 16777215 : 1646072);
		if (gameState.animFrame % 5 == 0) {
		graphics.setColor(textColor);
		} else {
		graphics.setColor(accentColor);
		}
		graphics.drawString("\u6740", 250, 214, 20);
	} else {
		fillRect(129, 205, scaleValue(rage, rageMax, 76),
		11, 1646072);
	}

	// The same within-level experience ratio as on the status page, scaled to 76 px; levelExpSpan
	// must be non-zero.
	fillRect(129, 218, scaleValue(gameState.totalExp - gameState.levelStartExp, gameState.levelExpSpan, 76), 11,
	1092913);
	// This label appears at a fixed 400 rage, whatever rageMax is.
	if (gameState.rage >= 400) {
		graphics.setColor(textColor);
		graphics.drawString("\u543c", 250, 191, 20);
	}
	graphics.setColor(16383388);
	// The level number uses align 2 and the colour set just before, so drawNumber moves it only 1
	// px left per digit.
	drawNumber((gameState.level + 1), 75, 225, 2);

	// Images are spaced screenWidth - 41 px apart from x 5, so two of them sit at the left and
	// right edges; at a width of 320 they are at 5 and 284.
	int hudImageSpacing = (screenWidth - 10 - 31);

	for (int i = 0; i < gameState.hudImages.length; i++) {
		graphics.drawImage(gameState.hudImages[i], i *
		hudImageSpacing + 5, 220, 20);
	}
	}

	/**
	 * Three nested fills, each inset one pixel more, make a 1 px light outline inside a 1 px dark
	 * border. The fills start at the screen's left edge.
	 */
	private void drawBorder(int x, int y, int width, int height) {
		fillRect(0, y, width, height, 0x1C0000);
		fillRect(1, y + 1, width - 2, height - 2,
				0x82C6C7);
		fillRect(2, y + 2, width - 4, height - 4, 0x1c0000);
	}

	/**
	 * Sets the colour and leaves it set, so text drawn afterwards without its own setColor uses
	 * this colour.
	 */
	private void fillRect( int posX, int posY, int width, int height,
			int color) {
		graphics.setColor(color);
		graphics.fillRect(posX, posY, width, height);
	}

	private void fillScreen(int color) {
		fillRect(0, 0, screenWidth, screenHeight, color);
	}

	/**
	 * Fills the screen with black; fillScreen does the same with any colour.
	 */
	private void clearScreen() {
		fillRect(0, 0, screenWidth, screenHeight, 0);
	}

	private void drawColoredString(String text, int posX, int posY, int anchor, int color) {
		graphics.setColor(color);
		graphics.drawString(text, posX, posY, anchor);
	}

	/** 画左右软键图标；字符串按引用比较。 */
	private void drawSoftKeys(String left, String right) {
		// Compares with == and !=, that is, by reference. The literals passed in this class are
		// interned, so equal literals match, but a string built at run time would not. On the
		// left, "ok" draws frame 55, "goumai" frame 63, "shengji" frame 62, and any other value
		// nothing. On the right, "cancel" draws frame 54 and any other non-empty string frame 55.
		if (left != "" && left != null) {
			if (left == "ok") {
				drawSprite(12, left == "ok" ? 55 : 54, 0, screenHeight - 2, 36);
			} else if (left == "goumai") {
				drawSprite(12, left == "goumai" ? 63 : 54, 0, screenHeight - 2, 36);
			} else if (left == "shengji") {
				drawSprite(12, left == "shengji" ? 62 : 54, 0, screenHeight - 2, 36);
			}
		}
		if (right != "" && right != null) {
			drawSprite(12, right == "cancel" ? 54 : 55, screenWidth, screenHeight - 2, 40);
		}
	}

	/**
	 * Fills a 25 px high box in color, outlines it in the fixed colour 3239544, and centres text
	 * 37 px from its left edge, which suits the 75 and 76 px widths used here.
	 */
	private void drawTitledPanel(int x, int y, int width, int height, int color, int borderColor, String text) {
		graphics.setColor(color);
		graphics.fillRect(x, y, width, 25);
		graphics.setColor(3239544);
		graphics.drawRect(x, y, width, 25);
		drawColoredString(text, x + 37, y + 3, 17, textColor);
	}

	/**
	 * Draws lines[from] to lines[to - 1] in color, one per 25 px from (55, 80), top-left anchored;
	 * these are the position, spacing and anchor that drawRanking passes.
	 */
	private void drawStringList(String[] lines, int x, int y, int spacing, int anchor, int color, int from, int to) {
		graphics.setColor(color);
		int row = 0;
		while (from < to) {
			graphics.drawString(lines[from], 55, row * 25 + 80, 20);
			from++;
			row++;
		}
	}

	/**
	 * Four frames, 16 to 19 of sheet 40, centred and 40 px apart from y 60.
	 */
	@Override
	public final void drawExtras() {
		drawPanelPart(0, 0, 0);
		int[] rowArray = {16,17,18,19};
		for (int u = 0; u < rowArray.length; u++) {
			drawSprite(40, rowArray[u], centerX, u * 40 + 60,
			3);
		}
		drawSoftKeys("", "cancel");
	}

	/**
	 * Draws one dialog line. The dialog id for line dialogTableId of scene stage is written to
	 * gameState.dialogId before the text, because drawTypedText reads it to choose between
	 * dialogComplete and textComplete. dialogPos 0 types the line; any other value draws it in
	 * full. Style 0 uses textColor and any other style magenta.
	 */
	private void drawDialog(int stage, int dialogTableId, int dialogPos) {
		short dialogId = GameData.dialogIds[stage][dialogTableId];
		gameState.dialogId = dialogId;
		drawBorder(0, screenHeight -
				gameState.dialogSlide * 6, screenWidth, 60);

		drawSprite(12, GameData.dialogPortraits[dialogId], 3,
				(screenHeight - 7), 36);
		// The speaker's name sits in a titled panel 85 px above the bottom, beside the portrait
		// anchored at the bottom-left.
		drawTitledPanel(0, screenHeight - 85, 75, 25, 1, 3239544,
			GameData.characterNames[GameData.dialogSpeakers[dialogId]]);

		if (GameData.dialogStyles[dialogId] == 0) {
			if (dialogPos == 0) {
				drawTypedText(graphics, GameData.dialogTexts[dialogId], 60, screenHeight - 52,
						screenWidth - 70,
						textColor, gameState.textComplete, gameState.typedChars);
			} else {
				drawWrappedText(graphics ,GameData.dialogTexts[dialogId], 60, screenHeight - 52,
						screenWidth - 70,
						textColor);
			}
		} else {
			if (dialogPos == 0) {
				drawTypedText(graphics, GameData.dialogTexts[dialogId], 60, screenHeight - 52,
						screenWidth - 70,
						0x00ff00ff, gameState.textComplete, gameState.typedChars);

			} else {
				drawWrappedText(graphics ,GameData.dialogTexts[dialogId], 60, screenHeight - 52,
						screenWidth - 70,
						0x00ff00ff);
			}
		}
	}

	/** 按 18 像素字宽逐字绘制，'|' 换行，超宽自动换行。 */
	private static void drawWrappedText(Graphics g, String txtStr, int posX,
											  int posY, int wrapWidth, int color) {
		// Fixed-pitch layout: each character advances 18 px and lines are 20 px apart, whatever
		// the font. mostLeft centres the grid; a width of 200 leaves 200 % 18 = 2 px, so the
		// offset is 1 px. A line wraps once the next x would pass posX + wrapWidth - 18. At posX
		// 60 and width 200, characters land at 61, 79, ..., 241, eleven per line.
		int mostLeft = wrapWidth % 18 / 2;
		int leftX = posX + mostLeft, nCharX = leftX, nCharY = posY;
		g.setColor(color);
		char[] charArray = txtStr.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '|') {
				// A '|' at the start of a line is ignored, so one that follows an automatic wrap
				// does not add a blank line.
				if (nCharX != leftX) {
					nCharX = leftX;
					nCharY += 20;
				}
				continue;
			}
			g.drawChar(charArray[i], nCharX, nCharY, 20);
			nCharX += 18;
			// 自动换行
			if (nCharX > posX + wrapWidth - 18) {
				nCharX = leftX;
				nCharY += 20;
			}
		}
	}

	/** 逐字显示文字；全部显示完后设置完成标记。 */
	private void drawTypedText(Graphics g, String txtStr, int posX, int posY,
			int wrapWidth,
			int color, boolean showAll,
			int typedChars) {
		// While typing, typedChars+1 characters are shown. Once typedChars reaches the text
		// length, the completion flag is set: dialogComplete when dialogId is positive, otherwise
		// textComplete. When showAll is true, all characters are drawn.
		int mostLeft = wrapWidth % 18 / 2;
		// Unlike drawWrappedText, a '|' here always starts a new line, even right after an
		// automatic wrap. Completion is tested by equality before drawing, so a typedChars beyond
		// the length never sets a flag.
		int leftX = posX + mostLeft, nCharX = leftX, nCharY = posY;
		g.setColor(color);
		char[] charArray = txtStr.toCharArray();
		if (gameState.dialogId <= 0) {
			if (typedChars == charArray.length) {
				gameState.textComplete = true;
			}
		} else {
			if (typedChars == charArray.length) {
				gameState.dialogComplete = true;
			}
		}
		// For example, a 10-character text with typedChars 3 draws 4 characters; at 10 it draws
		// all 10 and sets the flag.
		int txtLength = showAll ? charArray.length : (typedChars < charArray.length ? typedChars + 1
				: charArray.length);
		for (int j = 0; j < txtLength; j++) {

			if (charArray[j] == '|') {
				nCharX = leftX;
				nCharY += 20;
				continue;
			}

			g.drawChar(charArray[j], nCharX, nCharY, 20);
			nCharX += 18;
			// 自动换行
			if (nCharX > posX + wrapWidth - 18) {
				nCharX = leftX;
				nCharY += 20;
			}
		}
	}

	/**
	 * Releases sheets 28–31 and 45 on every call and reloads sheet 0 when it is missing. Up to
	 * tick 30, entry 0 of sheet 0 is centred on black; after that, entry 1 is drawn on white with
	 * its bottom on the centre. Sheet 0 therefore has to be a multi-entry file.
	 */
	@Override
	public final void drawSplash() {
		if (graphics != null) {
			releaseSheet(28);
			releaseSheet(29);
			releaseSheet(30);
			releaseSheet(31);
			releaseSheet(45);
			if (sprites[0] == null) {
				loadSheet(0);
			}
			clearScreen();

			if (gameState.ticks <= 30) {
				graphics.drawImage(sprites[0][0], centerX, centerY, 3);
			} else {
				fillScreen(0xffffff);
				graphics.drawImage(sprites[0][1], centerX, centerY,
						33);
			}
		}
	}

	/**
	 * Sets 0 to 4 draw the sheet-40 frame with that number, followed by frames 5, 5, 6 and 7, all
	 * bottom-left anchored at y 130 starting from x 130. The first three are 16 px apart, frame 6
	 * is at 178 and frame 7 at 210. Sets 35 and 48 draw striped boxes, and any other value draws
	 * nothing.
	 */
	private void drawIconRow(int iconSet,
			int posX,
			int posY) {
		int[] useArray;
		switch (iconSet) {
		case 0:
			useArray = new int[]{0, 5, 5};
			for (int i = 0; i < useArray.length; i++) {
				drawSprite(40, useArray[i], i * 0x10 + 130, 130,
						36);
			}
			drawSprite(40, 6, useArray.length * 0x10
					+ 130, 130, 36);
			drawSprite(40, 7, useArray.length * 0x10
					+ 130 + 0x20, 130, 36);
			break;
		case 1:
			useArray = new int[]{1, 5, 5};
			for (int i = 0; i < useArray.length; i++) {
				drawSprite(40, useArray[i], i * 0x10 + 130, 130,
						36);
			}
			drawSprite(40, 6, useArray.length * 0x10
					+ 130, 130, 36);
			drawSprite(40, 7, useArray.length * 0x10
					+ 130 + 0x20, 130, 36);
			break;
		case 2:
			useArray = new int[]{2, 5, 5};
			for (int i = 0; i < useArray.length; i++) {
				drawSprite(40, useArray[i], i * 0x10 + 130, 130,
						36);
			}
			drawSprite(40, 6, useArray.length * 0x10
					+ 130, 130, 36);
			drawSprite(40, 7, useArray.length * 0x10
					+ 130 + 0x20, 130, 36);
			break;
		case 3:
			useArray = new int[]{3, 5, 5};
			for (int i = 0; i < useArray.length; i++) {
				drawSprite(40, useArray[i], i * 0x10 + 130, 130,
						36);
			}
			drawSprite(40, 6, useArray.length * 0x10
					+ 130, 130, 36);
			drawSprite(40, 7, useArray.length * 0x10
					+ 130 + 0x20, 130, 36);
			break;
		case 4:
			useArray = new int[]{4, 5, 5};
			for (int i = 0; i < useArray.length; i++) {
				drawSprite(40, useArray[i], i * 0x10 + 130, 130,
						36);
			}
			drawSprite(40, 6, useArray.length * 0x10
					+ 130, 130, 36);
			drawSprite(40, 7, useArray.length * 0x10
					+ 130 + 0x20, 130, 36);
			break;
		case 35:
			drawFillBox(56, 109, 128, 108);
			break;
		case 48:
			drawFillBox(36, 62, 168, 174);
			break;
		default:
			break;
		}
	}

	/** 先填底色，再隔行画横纹。 */
	private void drawFillBox( int x, int y,
			int width, int height) {
		// The box is filled with 2169088, then every other row from the top is overdrawn with a 1
		// px line of 4666881; a height of 108 gives 54 lines.
		fillRect(x, y, width, height, 2169088);
		for (int i = 0; i < height; i += 2) {
			fillRect(x, y + i, width, 1, 4666881);
		}
	}

	/** 画一对左右相对的小三角箭头。 */
	private void drawCursor( int posX1, int posY1,
			int posX2, int posY2) {
		// Each triangle is four columns of 7, 5, 3 and 1 px, the first pointing left from posX1
		// and the second pointing right from posX2, always at rows 39 to 45.
		graphics.setColor(textColor);
		graphics.fillRect(posX1, 39, 1, 7);
		graphics.fillRect(posX1 - 1, 40, 1, 5);
		graphics.fillRect(posX1 - 2, 41, 1, 3);
		graphics.fillRect(posX1 - 3, 42, 1, 1);

		graphics.fillRect(posX2, 39, 1, 7);
		graphics.fillRect(posX2 + 1, 40, 1, 5);
		graphics.fillRect(posX2 + 2, 41, 1, 3);
		graphics.fillRect(posX2 + 3, 42, 1, 1);
	}

	/** 按锚点把位置移过一帧的宽或高（帧取自图片 35）。 */
	private int applyOffset(int spriteIndex, int spriteIdx, int posX, int anchor) {
		// Reads widths (entry 2) for anchors 20 and 24 and heights (entry 3) for anchors 36 and 40
		// from sheet 35's table, whatever spriteIndex holds; its caller, drawNumberSprites, draws
		// from sheet 35. Anchors 24 and 40 step left, and 20 and 36 step right.
		switch (anchor) {
		case 20:
			posX += frameRects[35][spriteIdx][2];
			break;
		case 24:
			posX -= frameRects[35][spriteIdx][2];
			break;
		case 36:
			posX += frameRects[35][spriteIdx][3];
			break;
		case 40:
			posX -= frameRects[35][spriteIdx][3];
			break;
		default:
			break;
		}
		return posX;
	}

	private void drawSprite(int spriteIndex, int spriteX, int posX, int posY, int anchor) {
		// Draws one frame of an atlas sheet: frameRects[sheet][frame] holds x, y, width and height
		// inside element 0 of sprites[sheet], and both must be loaded. loadPicture replaces only
		// the image, so the rectangles already present keep serving the recoloured sheets 4, 11
		// and 18.
		graphics.drawRegion(sprites[spriteIndex][0],
				frameRects[spriteIndex][spriteX][0],
				frameRects[spriteIndex][spriteX][1],
				frameRects[spriteIndex][spriteX][2],
				frameRects[spriteIndex][spriteX][3], 0, posX, posY, anchor);
	}

	private void drawFrame(int spriteIndex, int spriteX, int posX, int posY, int anchor, int transform) {
		// Same as drawSprite but with a transform. transforms[i] equals i. In MIDP Sprite terms, 1
		// is TRANS_MIRROR_ROT180 (a vertical flip), 2 is TRANS_MIRROR (a horizontal flip), 3 is
		// TRANS_ROT180, 6 is TRANS_ROT270 and 7 is TRANS_MIRROR_ROT90.
		graphics.drawRegion(sprites[spriteIndex][0],
				frameRects[spriteIndex][spriteX][0],
				frameRects[spriteIndex][spriteX][1],
				frameRects[spriteIndex][spriteX][2],
				frameRects[spriteIndex][spriteX][3], transform, posX, posY, anchor);
	}

	/** 画开场画面的一幕。 */
	private void drawScene(int scene, int x, int y, int unused) {
		// Clears to black and draws the records between sceneIndex[scene] and sceneIndex[scene +
		// 1], five values each, of which sheet, frame, x offset and y are read. x adds the offset
		// because spriteOffsets[0][2] is -1.
		short start = GameData.sceneIndex[scene];
		short end = GameData.sceneIndex[scene + 1];
		fillScreen(0);
		for (int i = start; i < end; i += 5) {
			drawSprite(GameData.sceneFrames[i], GameData.sceneFrames[i + 1],
					0 - GameData.sceneFrames[i + 2] * spriteOffsets[0][2], GameData.sceneFrames[i + 3] + 0, 20);
		}
	}

	/** 按动画数据 {动画, 起始帧, 结束帧, x, y, 朝向} 绘制一串帧。 */
	private void drawSpriteSequence(int[] data) {
		// data is {animation, first record, end record, x, y, facing}, with facing 0 or 1. Each
		// five-value record is sheet, frame, dx, dy and transform index. The transform is
		// transforms[t] XOR spriteOffsets[facing][0], that is XOR 0 or 2, which toggles the mirror
		// between the MIDP code pairs 0/2, 1/3, 4/6 and 5/7. Facing 0 adds dx and facing 1
		// subtracts it, and anchorTable swaps left and right anchors to match.
		moveIndex = data[1];
		while (moveIndex < data[2]) {
			moveOffset = transforms[GameData.animations[data[0]][moveIndex + 4]] ^ spriteOffsets[data[5]][0];
			// For example, facing 1 with transform index 0 and dx 10 at x 100 gives transform 2
			// (mirrored), x 90 and anchor 24 (TOP|RIGHT). A transform of 0 uses the untransformed
			// drawSprite.
			if (moveOffset == 0) {
				short sheet = GameData.animations[data[0]][moveIndex];
				short frame = GameData.animations[data[0]][moveIndex + 1];
				int x = data[3] - GameData.animations[data[0]][moveIndex + 2] * spriteOffsets[data[5]][2];
				int y = data[4];
				drawSprite(sheet, frame, x, GameData.animations[data[0]][moveIndex + 3] + y,
						anchorTable[data[5]][GameData.animations[data[0]][moveIndex + 4]]);
			} else {
				short sheet = GameData.animations[data[0]][moveIndex];
				short frame = GameData.animations[data[0]][moveIndex + 1];
				int x = data[3] - GameData.animations[data[0]][moveIndex + 2] * spriteOffsets[data[5]][2];
				int y = data[4];
				drawFrame(sheet, frame, x, GameData.animations[data[0]][moveIndex + 3] + y,
						anchorTable[data[5]][GameData.animations[data[0]][moveIndex + 4]], moveOffset);
			}
			moveIndex += 5;
		}
	}

	/** 画房间某一层中位于屏幕内的图块。 */
	private void drawRoomTiles(int sheet, int layer, int room, int offsetX, int offsetY) {
		// roomTileIndex holds ten entries per room, a start/end pair for each of layers 0 to 4 at
		// room * 10 + layer * 2; room 3, layer 2 reads entries 34 and 35. Each tile record in
		// roomTiles is four values, of which x, y and tile id are read, and tileSizes holds the
		// width and height for each tile id.
		int tableIndex = room * 10 + (layer << 1);
		tileStart = GameData.roomTileIndex[tableIndex];
		tileEnd = GameData.roomTileIndex[tableIndex + 1];
		if (tileStart != tileEnd) {
			for (int i = tileStart; i < tileEnd; i++) {
				entityIndex = i << 2;
				drawX = GameData.roomTiles[entityIndex] + offsetX;
				drawY = GameData.roomTiles[entityIndex + 1] + offsetY;
				drawRight = drawX + GameData.tileSizes[GameData.roomTiles[entityIndex + 2] << 1];
				drawBottom = drawY + GameData.tileSizes[(GameData.roomTiles[entityIndex + 2] << 1) + 1];
				// Tiles whose rectangle does not meet the screen are skipped. The image is
				// sprites[sheet][tile id], so the tile sheet must have been loaded as a
				// multi-entry file.
				if (GameState.overlaps(0, 0, screenWidth, screenHeight, drawX, drawY, drawRight, drawBottom)) {
					graphics.drawImage(sprites[sheet][GameData.roomTiles[entityIndex + 2]], drawX, drawY, 20);
				}
			}
		}
	}

	/**
	 * Builds the shared panel pieces from sheet 12. Part 0 fills the screen with 0x002B33 and
	 * tiles edge frames 40 px apart over 8 rows, adding corner and edge pieces mirrored through
	 * transforms 2, 3, 6 and 7. Part 1 fills with highlightColor; 2 is the title bar; 3 and 5 are
	 * plain rows; 4 and 6 are highlighted rows whose side pieces swap every five animFrames; 7 to
	 * 9 are bar frames of one to three 54 px pieces; 10 to 12 are boxes of growing height; 13 and
	 * 14 are mirrored pairs. Parts 2 and 10 to 14 centre on centerX and use only posY.
	 */
	private void drawPanelPart(int part, int posX, int posY) {
		switch (part) {
		case 0:
			graphics.setColor(11059);
			graphics.fillRect(posX, posY, screenWidth, screenHeight);
			for (int i = 0; i < 8; i++) {
				drawFrame(12, 34, posX + 11, posY + i * 40, 20, transforms[2]);
				drawSprite(12, 34, centerX + posX, posY + i * 40, 24);
				drawFrame(12, 34, centerX + posX, posY + i * 40, 20, transforms[2]);
				drawSprite(12, 34, screenWidth - 11 + posX, posY + i * 40, 24);
			}
			drawSprite(12, 29, posX + 0, posY, 20);
			drawFrame(12, 29, screenWidth + posX, posY, 24, transforms[2]);
			drawFrame(12, 29, posX + 0, posY + screenHeight, 36, transforms[6]);
			drawFrame(12, 29, screenWidth + posX, posY + screenHeight, 40, transforms[7]);
			drawSprite(12, 37, posX + 0, posY + 27, 20);
			drawSprite(12, 37, posX + 0, posY + 80, 20);
			drawFrame(12, 37, screenWidth + posX, posY + 27, 24, transforms[2]);
			drawFrame(12, 37, screenWidth + posX, posY + 80, 24, transforms[2]);
			drawSprite(12, 25, posX + 27, posY, 20);
			drawSprite(12, 25, posX + 120, posY, 20);
			drawSprite(12, 25, posX + 200, posY, 20);
			drawFrame(12, 25, posX + 27, posY + screenHeight, 36, transforms[3]);
			drawFrame(12, 25, posX + 120, posY + screenHeight, 36, transforms[3]);
			drawFrame(12, 25, posX + 200, posY + screenHeight, 36, transforms[3]);
			break;
		case 1:
			fillScreen(highlightColor);
			break;
		case 2:
			drawSprite(12, 21, centerX, posY, 24);
			drawFrame(12, 21, centerX, posY, 20, transforms[2]);
			break;
		case 3:
			drawSprite(12, 49, posX, posY, 17);
			break;
		case 4:
			drawSprite(12, 52, posX, posY, 17);
			if (gameState.animFrame % 10 < 5) {
				drawSprite(12, 50, posX - 51, posY, 24);
				drawSprite(12, 51, posX + 51, posY, 20);
				break;
			}
			drawSprite(12, 48, posX - 51, posY, 24);
			drawSprite(12, 47, posX + 51, posY, 20);
			break;
		case 5:
			drawSprite(12, 61, posX, posY, 17);
			break;
		case 6:
			drawSprite(12, 42, posX, posY, 17);
			if (gameState.animFrame % 10 < 5) {
				drawSprite(12, 40, posX - 40, posY, 24);
				drawFrame(12, 40, posX + 40, posY, 20, transforms[2]);
				break;
			}
			drawSprite(12, 41, posX - 40, posY, 24);
			drawFrame(12, 41, posX + 40, posY, 20, transforms[2]);
			break;
		case 7:
			drawSprite(12, 53, posX, posY, 20);
			drawSprite(12, 20, posX, posY - 2, 24);
			drawFrame(12, 20, posX + 54, posY - 2, 20, transforms[2]);
			break;
		case 8:
			drawSprite(12, 53, posX, posY, 20);
			drawSprite(12, 53, posX + 54, posY, 20);
			drawSprite(12, 20, posX, posY - 2, 24);
			drawFrame(12, 20, posX + 108, posY - 2, 20, transforms[2]);
			break;
		case 9:
			drawSprite(12, 53, posX, posY, 20);
			drawSprite(12, 53, posX + 54, posY, 20);
			drawSprite(12, 53, posX + 108, posY, 20);
			drawSprite(12, 20, posX, posY - 2, 24);
			drawFrame(12, 20, posX + 162, posY - 2, 20, transforms[2]);
			break;
		case 10:
			drawSprite(12, 56, centerX, posY, 17);
			drawSprite(12, 57, centerX, posY, 33);
			drawSprite(12, 58, centerX, posY + 46, 17);
			break;
		case 11:
			drawSprite(12, 56, centerX, posY, 17);
			drawSprite(12, 56, centerX, posY + 25, 17);
			drawSprite(12, 57, centerX, posY, 33);
			drawSprite(12, 58, centerX, posY + 70, 17);
			break;
		case 12:
			drawSprite(12, 56, centerX, posY, 17);
			drawSprite(12, 56, centerX, posY + 138, 17);
			drawSprite(12, 56, centerX, posY + 92, 17);
			drawSprite(12, 56, centerX, posY + 46, 17);
			drawSprite(12, 57, centerX, posY, 33);
			drawSprite(12, 58, centerX, posY + 184, 17);
			break;
		case 13:
			drawSprite(12, 17, centerX, posY, 40);
			drawFrame(12, 17, centerX, posY, 36, transforms[2]);
			break;
		case 14:
			drawSprite(12, 38, centerX, posY, 24);
			drawFrame(12, 38, centerX, posY, 20, transforms[2]);
			break;
		default:
			break;
		}
	}

	/** 底部横幅文字，过长时循环滚动。 */
	private void drawNameBanner(String text, int unused) {
		// Text up to 230 px wide is centred. Wider text scrolls left 3 px per tick inside a clip
		// starting at x 30, and its position repeats every text width + 230 px so it re-enters at
		// x 230. For a 300 px text the period is 530, and at tick 10 it is drawn at 230 - 30 =
		// 200. The clip is restored in both cases.
		int textWidth = font.stringWidth(text);
		if (textWidth <= 230) {
			drawColoredString(text, centerX, screenHeight - 2 - 30, 33, textColor);
		} else {
			graphics.setClip(30, screenHeight - 2 - 30 - 25, screenWidth - 56, 25);
			int scroll = gameState.ticks * 3;
			textWidth += 230;
			drawColoredString(text, 230 - scroll % textWidth, screenHeight - 2 - 30, 36, textColor);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The displayed count is remainingCount / 16 rounded down, so 87 shows 5. It uses digit frames
	 * 10–19 of sheet 35.
	 */
	private void drawRemaining() {
		graphics.drawString("\u5269\u4f59:", 10, 40, 20);
		drawNumberSprites(10, gameState.remainingCount / 16, 52, 40, 20);
		drawSprite(35, 63, 90, 40, 20);
	}

	@Override
	public final void drawDialogScene() {
		// Once the frame has fully slid in (dialogSlide 10 or more), the previous line is drawn in
		// full and then the current line is typed. The current line comes last, so
		// gameState.dialogId ends up holding its id.
		drawGame();
		if (gameState.dialogSlide >= 10) {
			if (gameState.dialogLine > 0) {
				drawDialog(gameState.dialogScene, gameState.dialogLine - 1, 1);
			}
			drawDialog(gameState.dialogScene, gameState.dialogLine, 0);
		}
	}

	@Override
	public final void drawItemHelp() {
		// helpTexts holds four strings per item, at helpItem * 4 to helpItem * 4 + 3, drawn on
		// rows 21 px apart. The intro actor is drawn below them at screenHeight - 60.
		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);
		graphics.drawString("\u540d\u79f0:"
				+ GameData.helpTexts[gameState.helpItem << 2],
				15, 20, 20);

		graphics.drawString("\u7528\u6cd5:"
				+ GameData.helpTexts[(gameState.helpItem << 2) + 1],
						15, 41, 20);
		graphics.drawString("\u4f5c\u7528:"
				+ GameData.helpTexts[(gameState.helpItem << 2) + 2],
						15, 62, 20);
		graphics.drawString("\u8bf4\u660e:", 15, 83, 20);

		graphics.drawString(GameData.helpTexts[(gameState.helpItem << 2) + 3],
						15, 104, 20);
		drawSpriteSequence(
				gameState.introActor.frameData(centerX, (screenHeight - 60)));
		drawSoftKeys("", "cancel");
	}

	@Override
	public final void drawLoading() throws IOException {

		// reloadWeaponSprites runs first, so when weaponDirty is 1, sheets 4, 11 and 18 and one
		// weapon sheet are reloaded during this paint. Progress is measured against
		// loadingLists[loadingList].length with the same 229 px bar as drawLoadingBar, and
		// loadingTip selects the tip text.
		clearScreen();
		reloadWeaponSprites();
		drawWrappedText(graphics , GameData.loadingTips[gameState.loadingTip], 5, 10,
				(screenWidth - 10),
				textColor);
		graphics.setColor(textColor);

		drawColoredString("\u6570\u636e\u8f7d\u5165\u4e2d" +
		gameState.loadedCount * 100 / gameState.loadingLists[gameState.loadingList].length +
				"%", centerX, screenHeight - 60, 33, textColor);
		fillRect(52, 100, scaleValue(gameState.loadedCount,
				gameState.loadingLists[gameState.loadingList].length, 229),
				43,
				progressColor);
		graphics.drawImage(loadImage, centerX, 100, 17);
	}

	/** 用效果表画一个状态图标（固定在 y=160 一行）。 */
	private void drawEffectIcon( int effect, int no, int x, int y, int scx) {
		// effectIndex[effect] to effectIndex[effect + 1] bounds five-value records in
		// effectFrames. x adds each record's offset because spriteOffsets[0][2] is -1, and every
		// piece is drawn untransformed.
		short startIndex = GameData.effectIndex[effect];
		short endIndex = GameData.effectIndex[effect + 1];
		for (int i = startIndex; i < endIndex; i += 0x5) {
			drawFrame(GameData.effectFrames[i],
					GameData.effectFrames[i + 1],
					x - GameData.effectFrames[i + 2] * spriteOffsets[0][2], GameData.effectFrames[i + 3] + 160,
					20, transforms[0x0]);
		}
	}

	/** 用图片 35 中的数字帧画数字，左对齐正序、右对齐倒序。 */
	private void drawNumberSprites(int baseSprite, int value, int posX, int posY,
		int anchor) {
		// The frame for a digit is baseSprite + digit in sheet 35, so bases 0 and 10 select two
		// digit sets. Anchors 20 and 36 draw in reading order, stepping right; anchors 24 and 40
		// draw from the last digit, stepping left, so the number ends at posX. Other anchors draw
		// nothing. For example, 123 with anchor 40 at x 206 draws 3 at 206, then 2 and 1 further
		// left.
		String digitStr = Integer.toString(value);
		int n = digitStr.length();
		if (anchor == 20 ||
		anchor == 36) {
			for (int i = 0; i < n; i++) {
				int digit = digitStr.charAt(i) + baseSprite - 48;
				drawSprite(35, digit, posX, posY, anchor);
				posX = applyOffset(35, digit, posX, anchor);
			}
		}
		if (anchor == 24 ||
		anchor == 40) {
			for (int i = n - 1; i >= 0; i--) {
				int digit = digitStr.charAt(i) + baseSprite - 48;
				drawSprite(35, digit, posX, posY, anchor);
				posX = applyOffset(35, digit, posX, anchor);
			}
		}

	}

	/** 画一行“标签 旧值 → 新值”。 */
	private void drawPriceRow(String label, int posX, int posY, int current, int total) {
		// The label sits at x 60 in textColor, and the old value follows 10 px after it in the
		// same colour. drawNumber's return value plus 20 places the arrow, and the new value goes
		// 40 px further on in yellow, which stays set afterwards. With a 30 px label and an old
		// value of 12, the digits span 100 to 112, the arrow is at 135 and the new value at 175.
		drawColoredString(label, 60, posY, 20, textColor);
		int numberX = font.stringWidth(label) + 60;
		int numberY = posY + 5;
		numberX = drawNumber(current, numberX + 10, numberY, 0) + 10 + 10;

		drawSprite(12, 30, numberX, numberY - 3,
				20);
		graphics.setColor(0xFEFB02);
		drawNumber(total, numberX + 40, numberY, 0);
	}

	/**
	 * rating indexes ratingStars, ratingStarX and ratingStarY, which are parallel arrays of
	 * sheet-34 frames and their positions. The frames are drawn 40 px right and 12 px up from
	 * those positions with anchor 33.
	 */
	@Override
	public final void drawLevelRating() {
		drawPanelPart(0, 0, 0);
		graphics.setColor(14548977);
		graphics.drawString("\u5173\u5361\u8bc4\u4ef7", centerX, 15, 17);
		for (int i = 0; i < 4; i++) {
			drawSprite(12, 43, centerX, i * 25 + 65,
			17);
		}
		graphics.drawString("\u8fc7\u5173\u65f6\u95f4:  " + gameState.stageStats[0] + "\u79d2",
				65, 45, 20);
		graphics.drawString("\u5931\u8840\u6bd4\u4f8b:  " + gameState.stageStats[3] + "%",
				65, 70, 20);
		graphics.drawString("\u6740\u654c\u6bd4\u4f8b:  " + gameState.stageStats[2] + "%",
				65, 95, 20);
		graphics.drawString("\u6700\u9ad8\u8fde\u51fb:  " + gameState.stageStats[1],
				65, 120, 20);
		for (int i = 0; i < gameState.ratingStars[gameState.rating].length; i++) {
			drawSprite(34, gameState.ratingStars[gameState.rating][i],
					gameState.ratingStarX[gameState.rating][i] + 40,
					gameState.ratingStarY[gameState.rating][i] - 12, 33);

		}
		drawSoftKeys("ok", "");
	}

	/**
	 * Below weapon level 8, the current weapon's attack and life are shown beside the next
	 * level's, along with the next level's costs and level requirement; each holding turns
	 * accentColor when it falls short. At levels 8 and 9 only the current weapon is shown.
	 */
	@Override
	public final void drawWeaponUpgrade() throws IOException {
		drawPanelPart(0, 0, 0);
		graphics.setColor(14548977);
		byte[] weaponIcons = { 28, 29, 30, 3, 11, 18, 4, 12, 19, 31 };
		// weaponStats holds weaponStatStride values per level. This screen uses offsets 1 (attack),
		// 2 (life), 3 (gold cost) and 4 (gem cost).
		int stride = GameData.weaponStatStride;

		if (gameState.weaponLevel < 8) {
			drawSprite(21, weaponIcons[gameState.weaponLevel], 65, 17, 20);
			drawSprite(21, weaponIcons[gameState.weaponLevel + 1], centerX + 35, 17, 20);
			graphics.drawString("\u6b66\u5668:" + GameData.weaponTitles[gameState.weaponLevel], 60, 55, 20);
			drawLabel("\u653b\u51fb:", GameData.weaponStats[gameState.weaponLevel * stride + 1], 60, 75);
			drawLabel("\u751f\u547d:", GameData.weaponStats[gameState.weaponLevel * stride + 2], 60, 100);
			graphics.drawString("\u6012\u543c:" + weaponNames[gameState.weaponLevel], 60, 130, 20);
			for (int i = 0; i < 5; i++) {
				drawSprite(12, 30, 160, i * 25 + 30, 20);
			}
			graphics.drawString("" + GameData.weaponTitles[gameState.weaponLevel + 1], centerX + 25, 55, 20);
			drawLabel("", GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 1], centerX + 25, 75);
			drawLabel("", GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 2], centerX + 25, 100);
			graphics.drawString("" + weaponNames[gameState.weaponLevel + 1], centerX + 25, 130, 20);
			drawPanelPart(11, 0, 155);
			drawLabel("\u9700\u91d1\u94b1", GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 3], 55, 156);
			drawLabel("\u9700\u73e0\u5b9d", GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 4], 55, 176);
			// weaponLevelReq is zero-based like level, hence the + 1 on screen; the colour check
			// below compares the unshifted values.
			drawLabel("\u9700\u7b49\u7ea7", gameState.weaponLevelReq[gameState.weaponLevel] + 1, 55, 196);
			// 不足的持有量用强调色
			if (gameState.inventory[0] < GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 3]) {
				graphics.setColor(accentColor);
			} else {
				graphics.setColor(14548977);
			}
			drawLabel("\u6301", gameState.inventory[0], centerX + 15, 156);
			if (gameState.inventory[1] < GameData.weaponStats[(gameState.weaponLevel + 1) * stride + 4]) {
				graphics.setColor(accentColor);
			} else {
				graphics.setColor(14548977);
			}
			drawLabel("\u6301", gameState.inventory[1], centerX + 15, 176);
			if (gameState.level < gameState.weaponLevelReq[gameState.weaponLevel]) {
				graphics.setColor(accentColor);
			} else {
				graphics.setColor(14548977);
			}
			drawLabel("\u5f53\u524d", gameState.level + 1, centerX + 15, 196);
			drawSoftKeys("shengji", "cancel");

		} else {
			drawSprite(21, weaponIcons[gameState.weaponLevel], centerX - 10, 42, 17);
			graphics.drawString("\u6b66\u5668:" + GameData.weaponTitles[gameState.weaponLevel],
					centerX - 10, 90, 17);
			drawLabel("\u653b\u51fb:", GameData.weaponStats[gameState.weaponLevel * stride + 1],
					centerX - 47, 120);
			drawLabel("\u751f\u547d:", GameData.weaponStats[gameState.weaponLevel * stride + 2],
					centerX - 47, 150);
			graphics.drawString("\u6012\u543c:" + weaponNames[gameState.weaponLevel],
					centerX - 47, 180, 20);
			drawSoftKeys("", "cancel");
		}
		// Any pending weapon reload is applied after drawing, so the next frame uses the new
		// sheets.
		reloadWeaponSprites();
	}

	/** 读取打包文件中的第一张图的数据（每个字节减 7 还原）。 */
	private byte[] loadFrameBytes(String texPath, int version, int id) {
		// Reads the packed format shared with loadSpriteSheet: a four-byte big-endian count, then
		// count four-byte sizes, then the entries back to back. Only the first entry is returned.
		// A count of 0 gives null, and any read error prints its stack trace and returns null.
		int index = 0;
		byte[] header = new byte[4];
		int[] countArr;
		byte[] contentByte;
		try {
			InputStream is = MIDPHelper.d(getClass(), texPath);
			for (int i = 0; i < 4; i++) {
				header[i] = (byte) is.read();
			}
			int count = readInt(header);
			byte[] btemp = new byte[count << 2];
			countArr = new int[count];
			int tableLength = count << 2;
			for (int k = 0; k < tableLength; k++) {
				btemp[k] = (byte) is.read();
			}
			int allCount = 0;
			for (int i = 0; i < countArr.length; i++) {
				countArr[i] = bytesToInt(
						btemp[(i << 2)],
						btemp[(i << 2) + 1],
						btemp[(i << 2) + 2],
						btemp[(i << 2) + 3]);
				allCount += countArr[i];
			}
			contentByte = new byte[allCount];
			for (int i = 0; i < allCount; i++) {
				// 7 is subtracted from every stored byte and the result is cast back to a byte, so
				// a stored 3 becomes -4 (0xFC).
				contentByte[i] = (byte) (is.read() -
						7);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		byte[] result;
		if (countArr.length <= 0) {
			result = null;
		} else {
			result = new byte[countArr[0]];
			for (; index < result.length; index++) {
				result[index] = contentByte[index + 0];
			}
		}
		return result;
	}

	/** 读取打包文件中的全部图片（每个字节减 7 还原）。 */
	private Image[] loadSpriteSheet(String path, int key) {
		// Each entry of the packed file becomes its own Image, decoded from its slice of content;
		// with sizes 100 and 250, the second image starts at offset 100. A read error returns
		// null, and so does a decode error, which discards any images already built.
		int offset = 0;
		byte[] header = new byte[4];
		int[] sizes;
		byte[] content;
		try {
			InputStream stream = MIDPHelper.d(getClass(), path);
			for (int i = 0; i < 4; i++) {
				header[i] = (byte) stream.read();
			}
			int count = readInt(header);
			byte[] table = new byte[count << 2];
			sizes = new int[count];
			int tableLength = count << 2;
			for (int i = 0; i < tableLength; i++) {
				table[i] = (byte) stream.read();
			}
			int total = 0;
			for (int i = 0; i < sizes.length; i++) {
				sizes[i] = bytesToInt(table[i << 2], table[(i << 2) + 1], table[(i << 2) + 2], table[(i << 2) + 3]);
				total += sizes[i];
			}
			content = new byte[total];
			for (int i = 0; i < total; i++) {
				content[i] = (byte) (stream.read() - 7);
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Image[] images = new Image[sizes.length];
		int i = 0;
		try {
			for (; i < sizes.length; i++) {
				images[i] = Image.createImage(content, offset, sizes[i]);
				offset += sizes[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
			images = null;
		}
		return images;
	}

	/** 读取调色板文件，去掉 4 字节长度头。 */
	private byte[] loadPalette(int id) {
		// The first four bytes hold a length that includes themselves, so the palette is length -
		// 4 bytes, read with readFully. Any error prints a message and returns null.
		byte[] palette = null;
		try {
			DataInputStream stream = new DataInputStream(MIDPHelper.d(getClass(),
					"/data/pic/" + id + ".zf"));
			byte[] header = new byte[4];
			for (int i = 0; i < 4; i++) {
				header[i] = stream.readByte();
			}
			palette = new byte[readInt(header) - 4];
			stream.readFully(palette);
			stream.close();
		} catch (Exception e) {
			System.out.println("getColor ERROR!");
		}
		return palette;
	}

	/** 载入图片并从偏移 41 起换上指定调色板。 */
	private void loadPicture(int index, int paletteId) throws IOException {
		// Takes the first entry of the packed file, overwrites bytes from offset 41 onward with
		// the palette, and decodes the result, so the palette must fit inside the data. Only
		// sprites[index] changes; frameRects[index] keeps whatever rectangles it already held.
		sprites[index] = null;
		byte[] data = loadFrameBytes("/data/pic/" + index + ".png", 7, 0);
		byte[] palette = loadPalette(paletteId);
		for (int i = 0; i < palette.length; i++) {
			data[i + 41] = palette[i];
		}
		Image[] images = {Image.createImage(data, 0, data.length)};
		sprites[index] = new Image[1];
		sprites[index][0] = images[0];
	}

	/** 把文字按页拆分，'|' 计为换行，'$' 不计字数。 */
	private String[] splitPages(String text, int width, int unused1, int unused2) {
		// Splits text into pages of (width / 18) characters per line and 8 lines per page, 15 and
		// 120 for a width of 280. Plain characters add to count and advance column, a '|' adds the
		// rest of its line to padding, and a '$' adds to skipped. A page is cut when count +
		// padding fills a page or the text ends.
		int charsPerLine = width / 18;
		int charsPerPage = charsPerLine << 3;
		int column = 0;
		int count = 0;
		int skipped = 0;
		int pageIndex = -1;
		int padding = 0;
		int breaks = 0;
		Vector vector = new Vector();
		for (int i = 0; i < text.length(); i++) {
			if (!text.substring(i, i + 1).equals("$")) {
				if (text.substring(i, i + 1).equals("|")) {
					padding += charsPerLine - column;
					breaks++;
					column = 0;
				} else {
					count++;
					// column cycles through 1..charsPerLine, so the padding for a '|' is the space
					// left on the current line; after 5 characters on a 15-character line it adds
					// 10.
					column = column % charsPerLine + 1;
				}
			} else {
				skipped++;
			}
			if (i >= text.length() - 1 || count + padding >= charsPerPage) {
				// The page start is i - count - skipped - breaks + 1, counting back one position
				// for each character seen since the last cut. For example, 130 plain characters at
				// 120 per page are cut at i = 119 into 0..120 and at the end into 120..130,
				// leaving lastPage at 1.
				vector.addElement(text.substring(i - count - skipped + 1 - breaks, i + 1));
				count = 0;
				breaks = 0;
				padding = 0;
				column = 0;
				skipped = 0;
				pageIndex++;
			}
		}
		// lastPage is written here as a side effect, and drawPurchase compares page against it.
		gameState.lastPage = pageIndex;
		String[] pages = new String[pageIndex + 1];
		vector.copyInto(pages);
		vector.removeAllElements();
		return pages;
	}

	/**
	 * Shop screen. Without shopDetail it lists tab 0 (ten items priced against inventory[0]) or
	 * tab 1 (three items priced against inventory[1]), 45 px per row, scrolled by listOffset in a
	 * clip starting at y 57. With shopDetail it shows the item at itemCursor with a buy amount and
	 * the total cost.
	 */
	@Override
	public final void drawShop() {

		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);
		if (!gameState.shopDetail) {
			if (gameState.shopTab == 0) {
				drawPanelPart(3, centerX, 10);
				drawSprite(35, 28, centerX, 13, 17);
				graphics.setClip(0, 57, screenWidth, 145);

				drawSprite(12, 46, centerX + 5,
						gameState.cursorRow * 45 + 43 + 15, 24);
				drawFrame(12, 46, centerX - 5,
						gameState.cursorRow * 45 + 43 + 15, 20,
						transforms[2]);

				drawFrame(12, 34, 11, gameState.cursorRow * 45 + 43 + 20, 20, transforms[2]);
				drawSprite(12, 34, centerX, gameState.cursorRow * 45 + 43 + 20,
						24);
				drawFrame(12, 34, centerX, gameState.cursorRow * 45 + 43 + 20, 20,
						transforms[2]);
				drawSprite(12, 34, screenWidth - 11,
						gameState.cursorRow * 45 + 43 + 20, 24);
				for (int i = 0; i < itemNames.length; i++) {
					drawSprite(21,
							iconIds[i], 75, i * 45 + 55 + gameState.listOffset * 45 + 30, 6);
					graphics.drawString("" + itemNames[i],
							110, i * 45 + 50 + gameState.listOffset * 45 + 25,
							20);
					drawSprite(21,
							25, 170, i * 45 + 47 + gameState.listOffset * 45 + 30,
							20);
					drawLabel("", gameState.shopPrices[gameState.shopTab][i], 195,
							i * 45 + 47 + gameState.listOffset * 45 + 25);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);

				// The arrows are hidden at itemCursor 0 and 6 on tab 0, and at 0 and 2 on tab 1.
				drawChoiceIcons(gameState.itemCursor != 0,
						gameState.itemCursor != 6, centerX, gameState.animFrame % 3 + 38,
						17, centerX, 205 - gameState.animFrame % 3, 17);
			} else {
				drawPanelPart(3, centerX, 10);
				drawSprite(35, 28, centerX, 13, 17);
				graphics.setClip(0, 57, screenWidth, 145);

				drawSprite(12, 46, centerX + 5,
						gameState.cursorRow * 45 + 43 + 15, 24);
				drawFrame(12, 46, centerX - 5,
						gameState.cursorRow * 45 + 43 + 15, 20,
						transforms[2]);

				drawFrame(12, 34, 11, gameState.cursorRow * 45 + 43 + 20,
						20, transforms[2]);
				drawSprite(12, 34, centerX, gameState.cursorRow * 45 + 43 + 20,
						24);
				drawFrame(12, 34, centerX, gameState.cursorRow * 45 + 43 + 20, 20,
						transforms[2]);
				drawSprite(12, 34, screenWidth - 11,
						gameState.cursorRow * 45 + 43 + 20, 24);
				for (int i = 0; i < consumableNames.length; i++) {
					drawSprite(21,
							smallIconIds[i], 75,
							i * 45 + 55 + gameState.listOffset * 45 + 30,
							6);
					graphics.drawString("" + consumableNames[i], 110,
							i * 45 + 50 + gameState.listOffset * 45 + 25,
							20);
					drawSprite(21,
							5, 195, i * 45 + 57 + gameState.listOffset * 45 + 20,
							20);
					drawLabel("", gameState.shopPrices[gameState.shopTab][i], 225,
							i * 45 + 47 + gameState.listOffset * 45 + 25);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);

				drawChoiceIcons(gameState.itemCursor != 0,
						gameState.itemCursor != 2, centerX,
						gameState.animFrame % 3 + 38, 17,
						centerX, 205 - gameState.animFrame % 3,
						17);
			}
		} else if (gameState.shopTab == 0) {
			drawSprite(21,
					iconIds[gameState.itemCursor], 50, 20, 20);

			// Holdings are shown only for cursor 0 to 6, mapped through counterIndexes to
			// inventory slots 1, 3, 4, 5, 6, 7 and 8.
			switch (gameState.itemCursor) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				graphics.drawString("\u6301\u6709\uff1a" +
						gameState.inventory[counterIndexes[gameState.itemCursor]],
						centerX, 10, 20);
				break;
			default:
				break;
			}

			graphics.drawString("\u6570\u91cf\uff1a", centerX, 35, 20);
			drawSprite(12, 27, centerX + 40 + 10, 34, 20);
			drawCursor((centerX + 37 + 10), 39, (centerX + 61 + 10), 39);
			drawLabel("", gameState.buyAmount,
					(centerX + 40 + 10),
					31);
			graphics.drawString("\u7269\u54c1\u540d\u79f0\uff1a" + itemNames[gameState.itemCursor], 20,
					60, 20);
			graphics.drawString("\u7269\u54c1\u4ef7\u683c\uff1a" +
					gameState.shopPrices[gameState.shopTab][gameState.itemCursor], 20, 90,
					20);
			graphics.drawString("\u7269\u54c1\u4ecb\u7ecd\uff1a", 20, 120, 20);
			drawWrappedText(graphics , GameData.itemDescriptions[gameState.itemCursor], 100, 120,
					190,
					textColor);
			drawPanelPart(10, 0, 165);

			graphics.drawString("\u6301\u6709\u91d1\u94b1\uff1a", 60, 165, 20);
			drawLabel("", gameState.inventory[0], 138,
					162);

			graphics.drawString("\u6240\u9700\u91d1\u94b1\uff1a", 60, 190, 20);
			// The total is price times buyAmount, and it turns accentColor when inventory[0] is
			// below it; for example, 300 × 3 = 900 against 850 held.
			if (gameState.inventory[0] >= gameState.shopPrices[gameState.shopTab][gameState.itemCursor] *
					gameState.buyAmount) {
				graphics.setColor(textColor);
			} else {
				graphics.setColor(accentColor);
			}
			drawLabel("", gameState.buyAmount * gameState.shopPrices[gameState.shopTab][gameState.itemCursor],
					138, 187);
		} else {

			drawSprite(21,
					smallIconIds[gameState.itemCursor], 50, 20, 20);
			// Entry 0 shows inventory[0], entry 1 shows inventory[2] with the description of item
			// 8, and entry 2 shows whether weaponLevel is 9.
			switch (gameState.itemCursor) {
			case 0:
				graphics.drawString("\u6301\u6709\uff1a" + gameState.inventory[0], centerX - 30, 10, 20);
				drawWrappedText(graphics, "\u4e00\u679a\u73e0\u5b9d,\u5151\u63621200\u91d1\u94b1.", 100, 120,
						190, textColor);
				break;
			case 1:
				graphics.drawString("\u6301\u6709\uff1a" + gameState.inventory[2], centerX -
						30, 10, 20);
				drawWrappedText(graphics, GameData.itemDescriptions[8], 100, 120, 190,
						textColor);
				break;
			case 2:
				if (gameState.weaponLevel == 9) {
					graphics.drawString("\u5df2\u6301\u6709", centerX, 10, 20);
				} else {
					graphics.drawString("\u672a\u6301\u6709", centerX, 10, 20);
				}
				drawWrappedText(graphics, "\u7ec8\u6781\u6b66\u5668,\u7ec8\u6781\u6740\u5668!", 100, 120, 190, textColor);
				break;
			default:
				break;
			}

			graphics.drawString("\u6570\u91cf\uff1a", centerX, 35, 20);
			drawSprite(12, 27, centerX + 40 + 10, 34, 20);
			drawCursor((centerX + 37 + 10), 39, (centerX + 61 + 10),
					39);
			drawLabel("", gameState.buyAmount,
					(centerX + 40 + 10),
					31);

			graphics.drawString("\u7269\u54c1\u540d\u79f0\uff1a" + consumableNames[gameState.itemCursor], 20, 60, 20);
			graphics.drawString("\u7269\u54c1\u4ef7\u683c\uff1a" +
					gameState.shopPrices[gameState.shopTab][gameState.itemCursor],
					20, 90, 20);
			graphics.drawString("\u7269\u54c1\u4ecb\u7ecd\uff1a", 20, 120, 20);
			drawPanelPart(10, 0, 170);

			graphics.drawString("\u6301\u6709\u73e0\u5b9d\uff1a", 60, 170, 20);
			drawLabel("", gameState.inventory[1], 138,
					164);
			graphics.drawString("\u6240\u9700\u73e0\u5b9d\uff1a", 60, 195, 20);
			// Tab 1 totals are checked against inventory[1] in the same way.
			if (gameState.inventory[1] >= gameState.shopPrices[gameState.shopTab][gameState.itemCursor] *
					gameState.buyAmount) {
				graphics.setColor(textColor);
			} else {
				graphics.setColor(accentColor);
			}
			drawLabel("", gameState.buyAmount * gameState.shopPrices[gameState.shopTab][gameState.itemCursor],
					138, 189);
		}
		// "goumai" selects frame 63 for the left key in drawSoftKeys.
		drawSoftKeys("goumai", "cancel");
	}

	/**
	 * Drawn over whatever is already on screen, with no background fill. drinkChoice 0 or 1 puts
	 * the highlight on the row at y 70 or 130.
	 */
	@Override
	public final void drawDrinkChoice() {
		drawPanelPart(10, 15, 60);
		drawPanelPart(10, 15, 120);
		graphics.setColor( accentColor );
		drawPanelPart(3, centerX, 70);
		drawPanelPart(3, centerX, 130);
		drawPanelPart(4, centerX, gameState.drinkChoice * 60 + 70);

		drawColoredString("\u75db\u996e\u7f8e\u9152", centerX, 75, 17, accentColor);
		drawColoredString("\u6ef4\u9152\u4e0d\u6cbe", centerX, 135, 17, accentColor);
	}

	@Override
	public final void drawBlackout() {
		// Starting from 0, six calls paint black (blackoutFrames 0 to 5) and later calls draw
		// nothing; the counter is advanced here, in the painter.
		if (gameState.blackoutFrames <= 5) {
			gameState.blackoutFrames++;
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		}
	}

	@Override
	public final void drawFade() {
		// Each call advances fadeStep and clears to black while the step is 1 to 6. At step 3
		// fadeState becomes 2, and past 6 both are reset (state 0, step -1) without clearing.
		// GameState.playEffect(0, 4) is called twice on the call that finds fadeStep at 0. After a
		// reset, the next fade's first call only moves the step from -1 to 0, so its sound comes
		// one call later.
		if (gameState.fadeState > 0 && graphics != null) {
			if (gameState.fadeStep == 0) {
				GameState.playEffect(0, 4);
				GameState.playEffect(0, 4);
			}
			graphics.setColor(0x0);

			gameState.fadeStep++;
			if (gameState.fadeStep == 3) {
				gameState.fadeState = 2;
			}
			if (gameState.fadeStep > 6) {
				gameState.fadeState = 0;
				gameState.fadeStep = -1;
			} else {
				clearScreen();
			}
		}
	}

	@Override
	public final void drawTip() {
		// tipId selects a fixed box, and ids 33 and above show the new-chapter screen using the
		// zero-based chapter. Any other id is a timed banner: while tipTimer is below 2 or above
		// tipLength - 3, a 2 px white line is drawn at y 69; strictly between those bounds, the
		// bordered text; and exactly at 2 or tipLength - 3, nothing.
		if (gameState.tipId == 6) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawWrappedText(graphics , "\u82f1\u96c4\u96be\u5ea6\u5f00\u542f\uff01|\u73a9\u5bb6\u5c06\u9762\u4e34\u524d\u6240\u672a\u6709\u7684\u8d85\u9ad8\u96be\u5ea6\uff01|\u5185\u5fc3\u5145\u6ee1\u731b\u5c06\u7075\u9b42\u7684\u4f60\u662f\u5426\u51c6\u5907\u597d\u63a5\u53d7\u4e0d\u53ef\u80fd\u7684\u6311\u6218\u4e86\u4e48\uff01",
					60, 30, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 11) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawWrappedText(graphics , "\u82f1\u96c4\u96be\u5ea6\u5956\u52b1|\u6700\u5f3a\u7684\u8bc4\u4ef7\uff1a\u6218\u795e\u86a9\u5c24\uff0c\u53ef\u5728\u9f99\u864e\u699c\u91cc\u67e5\u770b\uff01|\u5168\u5173\u5361\u83b7\u5f97\u6700\u5f3a\u8bc4\u4ef7\u201c\u6218\u795e\u86a9\u5c24\u201d\u540e\u53ef\u4ee5\u83b7\u5f97\u65e0\u9650\u5fc5\u6740\u7684\u80fd\u529b",
					60, 20, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 13) {
			// 升级提示
			drawPanelPart(12, 15, 20);
			fillRect(52, 20, 216, 184, 1191984);
			for (int i = 0; i < 4; i++) {
				drawSprite(12, 34, 226, i * 40 + 40,
						24);
				drawSprite(12, 34, centerX,
						 i * 40 + 40,
						24);
				drawFrame(12, 34, centerX,
						i * 40 + 40, 20, transforms[2]);
				drawFrame(12, 34, 13,
						 i * 40 + 40, 20,
						transforms[2]);
			}
			drawColoredString("\u7b49\u7ea7\u63d0\u5347!", centerX, 30, 17, accentColor);
			// With levelCapFlag 0, each row compares the previous level's stats with the current
			// ones; otherwise the old side is fixed at level index 19, shown as 20. The stats are
			// offsets 0, 1 and 2 of each levelStatStride-long record, so level 5 reads records 4
			// and 5.
			if (gameState.levelCapFlag == 0) {
				drawPriceRow("\u7b49\u7ea7:", 60, 55, gameState.level, (gameState.level + 1));
			} else {
				drawPriceRow("\u7b49\u7ea7:", 60, 55, 20, (gameState.level + 1));
			}
			int previousLevel;
			if (gameState.levelCapFlag == 0) {
				previousLevel = gameState.level - 1;
			} else {
				previousLevel = 19;
			}
			drawPriceRow("\u653b\u51fb:", 60, 80, GameData.levelStats[GameData.levelStatStride * previousLevel],
					GameData.levelStats[gameState.level * GameData.levelStatStride]);
			drawPriceRow("\u9632\u5fa1:", 60, 105, GameData.levelStats[GameData.levelStatStride * previousLevel + 1],
					GameData.levelStats[gameState.level * GameData.levelStatStride + 1]);
			drawPriceRow("\u751f\u547d:", 60, 130, GameData.levelStats[GameData.levelStatStride * previousLevel + 2],
					GameData.levelStats[gameState.level * GameData.levelStatStride + 2]);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 175, 17, accentColor);
		} else if (gameState.tipId == 15) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawColoredString("\u575a\u5b88\u4f5c\u6218\uff01", centerX, 30, 17, textColor);
			drawColoredString("\u80dc\u5229\u6761\u4ef6:\u963b\u6b62\u654c\u4eba\u8fc7\u6865", 58, 50, 20, textColor);
			drawColoredString("\u5931\u8d25\u6761\u4ef6:", 58, 70, 20, textColor);
			drawColoredString("\u6709\u8d85\u8fc720\u4e2a\u654c\u4eba\u8fc7\u6865", 58, 90, 20, textColor);
			drawColoredString("\u63d0\u793a:\u4f7f\u75283\u952e\u963b\u6b62\u654c\u4eba\uff0c", 58, 110, 20, textColor);
			drawColoredString("\u5f20\u98de\u66b4\u6012,\u5fc5\u6740\u69fd\u4e0d\u65ad\u589e\u957f", 58, 130, 20, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 16) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawWrappedText(graphics , "\u8bf7\u5148\u96c6\u9f5020\u672c\u70c8\u7130\u5b9d\u5178\uff0c\u6240\u6709\u4e3b\u5c06\u7ea7\u654c\u4eba\u5747\u6709\u53ef\u80fd\u6389\u843d\u3002",
					60, 30, 120, textColor);
			// Shows inventory[2] and how many remain to reach 20; holding 7 shows 13.
			drawColoredString("\u73b0\u6709" + gameState.inventory[2] + "\u8fd8\u9700" + (20 - gameState.inventory[2]),
					60, 130, 20, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 18) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawWrappedText(graphics , "\u606d\u559c\uff01\u60a8\u5df2\u96c6\u9f50\u6240\u670920\u672c\u70c8\u7130\u5b9d\u5178\uff01\u8bf7\u5728\u6218\u573a\u7f8e\u7709\u5904\u8d2d\u4e70\u6700\u5f3a\u6b66\u5668\uff01\u6218\u573a\u7f8e\u7709\u4f1a\u5728\u6218\u5f79\u56db\u3001\u516b\u3001\u5341\u7684\u67d0\u4e2a\u9690\u85cf\u533a\u57df\u51fa\u73b0\uff01",
					60, 30, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 19) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawSprite(21, 6, 60, 30, 20);
			graphics.setColor(textColor);
			graphics.drawString("\u70c8\u7130\u5b9d\u5178", 90, 30, 20);
			drawWrappedText(graphics , "\u96c6\u9f5020\u672c\u5c31\u53ef\u4ee5\u83b7\u5f97\u6700\u5f3a\u6b66\u5668!\u6240\u6709\u4e3b\u5c06\u7ea7\u654c\u4eba\u6216\u9690\u85cf\u533a\u57df\u7684\u6728\u7bb1\u91cc\u90fd\u4f1a\u4f4e\u673a\u7387\u6389\u843d\uff01",
					60, 60, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 100) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			graphics.setColor(textColor);
			graphics.drawString("\u7b49\u7ea7\u4e0a\u9650", 90, 30, 20);
			drawWrappedText(graphics , "\u4eba\u7269\u5df2\u8fbe\u7b49\u7ea7\u4e0a\u9650\uff0c\u65e0\u6cd5\u7ee7\u7eed\u63d0\u5347\u7b49\u7ea7\u3002\u8bf7\u4ece\u5546\u5e97\u4e2d\u5f00\u542f\u7b49\u7ea7\u4e0a\u9650\u3002",
					60, 60, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 20) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			drawSprite(21, 10, 60, 30, 20);
			graphics.setColor(textColor);
			graphics.drawString("\u7389\u73ba", 90, 30, 20);
			drawWrappedText(graphics , "\u6bcf\u83b7\u5f97\u4e00\u4e2a\u7389\u73ba\u60a8\u5c06\u540c\u65f6\u83b7\u5f97\u5982\u4e0b\u6548\u679c\uff1a\u751f\u547d\u4e0a\u9650+10,\u653b\u51fb\u529b+1,\u9632\u5fa1\u529b+5",
					60, 60, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 22) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			graphics.setColor(textColor);
			graphics.drawString("\u671d\u5ef7\u6025\u62a5\uff1a", 90, 30, 20);
			drawWrappedText(graphics , "\u6c5d\u5144\u5218\u5907\uff0c\u8bc8\u79f0\u7687\u4eb2\uff0c\u865a\u62a5\u529f\u7ee9\uff01\u76ee\u4eca\u671d\u5ef7\u964d\u8bcf\uff0c\u4e8c\u7f6a\u5e76\u7f5a\uff01\u73b0\u6ca1\u6536\u5c14\u7b49\u7532\u80c4\u5175\u5668\uff0c\u4ece\u65b0\u53d1\u843d\uff01",
					60, 60, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 23) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			graphics.setColor(textColor);
			drawWrappedText(graphics , "\u5f20\u98de\u6b66\u5668\u4e08\u516b\u86c7\u77db\u88ab\u671d\u5ef7\u5f3a\u5236\u6ca1\u6536\u3002\u73a9\u5bb6\u53ef\u901a\u8fc7\u83b7\u5f97\u94f6\u4e24\u548c\u73e0\u5b9d\u5347\u7ea7\u624b\u4e2d\u7684\u6b66\u5668\uff0c7\u952e\u8fdb\u5165\u6b66\u5668\u5347\u7ea7\u754c\u9762\u3002",
					60, 30, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 150, 17, textColor);
		} else if (gameState.tipId == 29) {
			fillRect(52, 20, 216, 184, 0);
			drawPanelPart(12, 15, 20);
			graphics.setColor(textColor);
			drawWrappedText(graphics , "\u5b59\u6743\u8fdb\u5165\u72c2\u6012\u72b6\u6001!", 60, 60, 200, textColor);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 90, 17, textColor);
		} else if (gameState.tipId >= 33) {
			// This branch comes after the specific ids so those match first; ids below 33 with no
			// branch of their own fall through to the timed banner.
			String[] numerals = {"\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b",
					"\u4e5d", "\u5341"};
			drawPanelPart(0, 0, 0);
			graphics.setColor(textColor);
			graphics.drawString("\u606d\u559c\uff01\u5f00\u542f\u65b0\u6218\u5f79\uff01", centerX, centerY - 20, 17);
			graphics.drawString("\u6218\u5f79" + numerals[gameState.chapter] + GameData.chapterNames[gameState.chapter],
					centerX, centerY, 17);
			drawColoredString("\u63095\u952e\u7ee7\u7eed", centerX, 200, 33, textColor);
		} else if (gameState.tipTimer >= 2 && gameState.tipTimer <= gameState.tipLength - 3) {
			// 首尾两帧只画细线，中间显示文字
			if (gameState.tipTimer != 2 && gameState.tipTimer != gameState.tipLength - 3) {
				drawBorder(0, 65, screenWidth, 40);
				drawColoredString(GameData.tipTexts[gameState.tipId], centerX, 74, 17, textColor);
			}
		} else {
			fillRect(0, 69, screenWidth, 2, 0x00ffffff);
		}
	}

	@Override
	public final void drawNotice() {
		// noticeTimer 0 to 2 moves the text from screenWidth - 35 to - 85 to - 135. It then holds
		// at screenWidth - 180 until noticeLength - 3, and the last three values use noticeLength
		// - noticeTimer (2, 1, 0) to move it back to the right. noticeTimer must stay within
		// 0..noticeLength. The colour switches between textColor and white with animFrame % 10.
		int white = 16777215;
		if (gameState.noticeTimer <= 2) {
			int[] positions = {screenWidth - 50, screenWidth - 100, screenWidth - 150};
			drawColoredString(GameData.noticeTexts[gameState.noticeId], positions[gameState.noticeTimer] + 15, 120, 20,
					gameState.animFrame % 10 > 5 ? textColor : white);
		} else if (gameState.noticeTimer > 2 && gameState.noticeTimer <= gameState.noticeLength - 3) {
			drawColoredString(GameData.noticeTexts[gameState.noticeId], screenWidth - 180, 120, 20,
					gameState.animFrame % 10 > 5 ? textColor : white);
		} else if (gameState.noticeTimer > gameState.noticeLength - 3) {
			int[] positions = {screenWidth - 50, screenWidth - 100, screenWidth - 150};
			drawColoredString(GameData.noticeTexts[gameState.noticeId],
					positions[gameState.noticeLength - gameState.noticeTimer] + 15, 120, 20,
					gameState.animFrame % 10 > 5 ? textColor : white);
		}
	}

	/** 武器等级变化后重新载入主角相关图片。 */
	@Override
	public final void reloadWeaponSprites() throws IOException {
		// Runs only when weaponDirty is 1 and then clears it, so drawLoading and drawWeaponUpgrade
		// can call it every frame. Weapon levels map in groups of three, plus level 9 alone: sheet
		// 4 gets palette 0–3, sheet 11 palette 10–13 and sheet 18 palette 5–8, and one of sheets
		// 5, 7, 8 or 9 is loaded. Level 4, for example, gives palettes 1, 11 and 6 and sheet 7.
		if (gameState.weaponDirty == 1) {
			byte[] weaponSets = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3 };
			loadPicture(4, weaponSets[gameState.weaponLevel]);
			byte[] sheet11Palettes = { 10, 10, 10, 11, 11, 11, 12, 12, 12, 13 };
			loadPicture(11, sheet11Palettes[gameState.weaponLevel]);
			byte[] sheet18Palettes = { 5, 5, 5, 6, 6, 6, 7, 7, 7, 8 };
			loadPicture(18, sheet18Palettes[gameState.weaponLevel]);
			// All four weapon sheets are dropped before one is loaded, so only one is held at a
			// time.
			sprites[5] = null;
			sprites[7] = null;
			sprites[8] = null;
			sprites[9] = null;
			byte[] weaponSheets = { 5, 5, 5, 7, 7, 7, 8, 8, 8, 9 };
			loadSheet(weaponSheets[gameState.weaponLevel]);
			gameState.loadWeaponData(weaponSets[gameState.weaponLevel], 1);
			gameState.weaponDirty = 0;
		}
	}

	/**
	 * Only sets the flag; run sees it at the top of its next pass, then suspends GameState and
	 * shuts down.
	 */
	@Override
	public final void requestExit() {
			exitRequested = true;
	}

	@Override
	public final void drawManual() {

		// Seven pages of manual lines: page p shows entries 8p to 8p + 7, except page 6, which
		// shows entries 48 to 54. Pages 2 to 6 add sheet-21 icons and indent the text to make room
		// for them.
		drawPanelPart(0, 0, 0);
		graphics.setColor(textColor);
		switch (gameState.manualPage){
		case 0:{
			for(int i=0; i<8; i++){
				graphics.drawString(GameData.manualTexts[i], 30, (i*25+15), 20);
			}
			break;
		}
		case 1:{
			for(int i=8; i<16; i++){
				graphics.drawString(GameData.manualTexts[i], 30, ((i-8)*25+15), 20);
			}
			break;
		}
		case 2:{
			drawSprite(21, 13, 15, 164, 20);
			for(int i=16; i<24; i++){
				graphics.drawString(GameData.manualTexts[i], 44, ((i-16)*25+15), 20);
			}
			break;
		}
		case 3:{
			drawSprite(21, 17, 15, 20, 20);
			drawSprite(21, 7, 20, 65, 20);
			drawSprite(21, 15, 20, 120, 20);
			drawSprite(21, 14, 20, 195, 20);
			for(int i=24; i<32; i++){
				graphics.drawString(GameData.manualTexts[i], 44, ((i-24)*25+15), 20);
			}
			break;
		}
		case 4:{
			drawSprite(21, 2, 15, 118, 20);
			drawSprite(21, 1, 15, 140, 20);
			drawSprite(21, 0, 15, 165, 20);
			drawSprite(21, 8, 15, 190, 20);
			for(int i=32; i<40; i++){
				graphics.drawString(GameData.manualTexts[i], 44, ((i-32)*25+15), 20);
			}
			break;
		}
		case 5:{
			drawSprite(21, 24, 25, 20, 20);
			drawSprite(21, 25, 22, 40, 20);
			drawSprite(21, 5, 22, 65, 20);
			drawSprite(21, 20, 17, 115, 20);
			drawSprite(21, 16, 22, 170, 20);
			drawSprite(21, 21, 22, 192, 20);
			for(int i=40; i<48; i++){
				graphics.drawString(GameData.manualTexts[i], 50, ((i-40)*25+15), 20);
			}
			break;
		}
		case 6:{
			drawSprite(21, 22, 25, 17, 20);
			drawSprite(21, 23, 25, 43, 20);
			drawSprite(21, 27, 25, 92, 20);
			drawSprite(21, 10, 25, 143, 20);
			drawSprite(21, 26, 25, 165, 20);
			for(int i=48; i<55; i++){
				graphics.drawString(GameData.manualTexts[i], 64, ((i-48)*25+15), 20);
			}
			break;
		}
		default:
			break;
		}
		graphics.drawString("" + (gameState.manualPage + 1) + "/"
				+ 7, centerX, screenHeight - 10, 33);
		// The same bobbing arrows as on the ranking page, placed around the page counter.
		int arrowLeft = centerX - 24;
		drawAnimatedChoice(true,
				true,
				blinkFrames[(gameState.ticks) % blinkFrames.length] + arrowLeft,
				(screenHeight - 20), 10, centerX + 24
				- blinkFrames[(gameState.ticks) % blinkFrames.length], (screenHeight - 20), 6, false, 0);
		drawSoftKeys("", "cancel");
	}
}
