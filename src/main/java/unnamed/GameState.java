package unnamed;

import com.compat.ui.graphics.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game behind GameScreen. Each screen is one state number; update() advances it once a
 * frame, render() has the listener draw it, and keyDown() takes GameScreen's action numbers (0
 * up, 1 down, 2 left, 3 right, 4 the 5 key, 5 left soft, 6 right soft). A screen is one case in
 * each of the three switches. GameScreen itself knows state 0 (start-up), 9 (press 5 to return)
 * and 38 (the bridge battle).
 */
public final class GameState {
	/** Start-up: the logo while ticks run 40 to 79, then the loading bar. */
	private static final int STARTUP = 0;
	/** Splash: sheet 0 frame 0, then frame 1 on white. */
	private static final int SPLASH = 1;
	/** Sound on or off. */
	private static final int SOUND_PROMPT = 2;
	/** The intro timeline of drawIntro, then the title. */
	private static final int INTRO = 3;
	private static final int MAIN_MENU = 4;
	/** Press 5 to return to resumeState; GameScreen.hideNotify enters it. */
	private static final int PRESS_TO_RETURN = 9;

	/** Rows of the main menu and how many of them the clip shows. */
	private static final int MENU_ROWS = 7;
	private static final int MENU_SHOWN = 3;
	/** Routes that cursors and units can walk; MovingActor uses 17 and 18. */
	private static final int ROUTES = 19;

	/** Sound as chosen at the prompt. */
	private static boolean soundOn = false;

	private EventListener listener;

	public int screenWidth;
	public int screenHeight;
	public int centerX;
	public int centerY;

	public int state = STARTUP;
	/**
	 * The state that 5 restores from PRESS_TO_RETURN; ticks is restored from pauseTicks.
	 */
	public int resumeState = 0;
	/** Frames since the current screen began; pauseTicks keeps it while state 9 shows. */
	public int ticks = 0;
	public int pauseTicks = 0;
	/**
	 * enter() leaves this running, unlike ticks.
	 */
	public int animFrame = 0;
	public int slowMotion = 0;

	/** Sheets loaded at start-up, one a frame. */
	public int[] imageIds;
	/**
	 * Index of the next sheet. It runs one past the list, then goes back to 0 so LOADING can reuse
	 * it.
	 */
	public int loadedCount = 0;

	public boolean upHighlighted = false;
	public boolean downHighlighted = false;
	public boolean leftHighlighted = false;
	public boolean rightHighlighted = false;

	/** The actor of the intro and of the item help. */
	public Walker introActor = new Walker();
	public int introStep = 0;

	/** Menu cursor; a scroll moves the rows shown from previousFirst to firstVisible in scrollStep steps. */
	public int cursor = 0;
	public int firstVisible = 0;
	public int previousFirst = 0;
	public int scrollStep = 0;
	public int confirmCursor = 0;
	public int volume = 5;
	public int manualPage = 0;
	public int rankPage = 0;
	public int pauseCursor = 1;
	public int statusCursor = 0;
	public int optionCursor = 0;

	/** The hero. */
	public int level = 0;
	public int totalExp = 0;
	public int levelStartExp = 0;
	public int levelExpSpan = 1;
	public int attack = 0;
	public int defense = 0;
	public int hitPoints = 0;
	public int critical = 0;
	/**
	 * 0 to 9. Levels 1 to 8 are bought with upgradeWeapon; 9 comes only from the gem tab after the
	 * quest, or from purchase option 2.
	 */
	public byte weaponLevel = 0;
	/** Hero level (0-based) each weapon level needs before it can be upgraded. */
	public byte[] weaponLevelReq = { 1, 3, 5, 8, 11, 14, 17, 20 };
	/**
	 * Set to 1 by arm() and by load().
	 */
	public int weaponDirty = 0;
	/** Held items: 0 gold, 1 gems, 2 books, 3-9 the shop items. */
	public int[] inventory = new int[10];
	/**
	 * 0 not taken, 1 taken, 2 done; the gem tab sells the final weapon only at 2.
	 */
	public int questState = 0;

	/** Chapters. */
	public int chapter = 0;
	public int chapterPage = 0;
	public int chapterScroll = 0;
	public int selectedChapter = 0;
	/**
	 * -1 locked, 0 open but not won, above 0 won.
	 */
	public int[] chapterScores = new int[GameData.CHAPTERS];
	public int[] chapterRanks = new int[GameData.CHAPTERS];
	public int[] chapterDotOffsets = new int[GameData.CHAPTERS];
	public boolean chapterDotHidden = false;
	public boolean showDifficulty = false;
	public int difficulty = 0;
	public int storyIndex = 0;
	public boolean textComplete = false;
	public int typedChars = 0;
	public int loadingTip = 0;
	public int[][] loadingLists = null;
	public int loadingList = 0;

	/** Battle. */
	public Walker player = null;
	public Walker[] walkers = null;
	public Vector actors = new Vector();
	public MovingActor[] effects = null;
	public MovingActor[] missiles = null;
	public MovingActor[] floorObjects = null;
	public MovingActor[] foreground = null;
	public MovingActor[] markers = null;
	public boolean showMarkers = false;
	public int selectedMarker = 0;
	public boolean sceneActive = false;
	public int sceneStarted = 0;
	public int deathStep = 0;
	public int overlayIndex = -1;
	public int tileSheet = 0;
	public int currentRoom = 0;
	/**
	 * One byte per room of roomLayout (16 values a room); 1 once the player has entered it.
	 */
	public byte[] roomVisited = null;
	public int cameraX = 0;
	public int cameraY = 0;
	public int shakeTimer = 0;
	public int screenFlash = -1;
	public int rage = 0;
	public int rageMax = 1;
	public int blinkCounter = 0;
	/**
	 * Index in walkers of the last unit the hero hit; -1 for none.
	 */
	public int targetWalker = -1;
	public int comboCount = 0;
	public boolean comboChanged = false;
	public int rewardTimer = -1;
	public int rewardType = 0;
	public int flashCount = 0;
	public boolean showBubbles = false;
	public int[] bubbleTimers = null;
	public int[][] bubbles = null;
	public int bannerTimer = 0;
	public int bannerStep = 0;
	public int[] bannerOffsets = null;
	public byte[][] secretRooms = null;
	public short[][] secretSpots = null;
	/**
	 * Set to 24 on a pickup and counted down to -1, which hides the popup.
	 */
	public byte popupTimer = -1;
	public byte popupItem = 0;
	public int popupAmount = -1;
	public int[] missionData = null;
	public short[][] missionTargets = null;
	public byte missionType = 0;
	public byte missionTarget = -1;
	public byte missionStage = 0;
	public int killAllTimer = 0;
	public boolean showRemaining = false;
	public int remainingCount = 0;
	public int effectCount = 0;
	public int extraEffectCount = 0;
	public int[] effectIds = null;
	public byte[] effectFlags = null;
	public Image[] hudImages = new Image[0];
	public int mapId = 1;
	public boolean showLegend = false;
	public int legendHeight = 0;

	/** Scenes, tips and notices over the battle. */
	public int dialogScene = 0;
	public int dialogLine = 0;
	public int dialogId = 0;
	/**
	 * 10 means the box is fully up. startDialog sets it to 0, and it rises by one a frame.
	 */
	public int dialogSlide = 10;
	public boolean dialogComplete = false;
	public int tipId = 0;
	public int tipTimer = 0;
	public int tipLength = 0;
	public int levelCapFlag = 0;
	public int noticeId = 0;
	public int noticeTimer = 0;
	public int noticeLength = 0;
	public int blackoutFrames = 0;
	public int fadeState = 0;
	public int fadeStep = -1;
	public int drinkChoice = 0;
	public int helpItem = 0;

	/** Winning. */
	public int victoryStep = 0;
	public int rating = 0;
	/**
	 * 0 seconds, 1 best combo, 2 kill %, 3 hp lost %.
	 */
	public int[] stageStats = new int[4];
	public int[][] ratingStars = null;
	public int[][] ratingStarX = null;
	public int[][] ratingStarY = null;

	/** Inventory and shop. */
	public int cursorRow = 0;
	public int listOffset = 0;
	public int itemCursor = 0;
	public boolean shopDetail = false;
	public int shopTab = 0;
	/** Gold prices of itemNames (the gold tab sells the first seven) and gem prices of the gem tab. */
	public int[][] shopPrices = { { 2000, 300, 500, 500, 800, 1000, 1500, 3000, 5000, 0 }, { 1, 20, 300 } };
	public int buyAmount = 1;

	/**
	 * Purchases; smsState 1 sending, 2 failed, 3 done. Prices are those the smsTexts state; a
	 * message carries at most 3 yuan (the notice's fee a message), so each option sends the fewest
	 * messages of one price.
	 */
	public String[] prices = { "2.9", "2", "8", "4", "6", "3" };
	/**
	 * smsCounts[i] messages at smsPrices[i] each make prices[i]: option 2 is 4 x 2 = 8.
	 */
	public int[] smsCounts = { 1, 1, 4, 2, 2, 1 };
	public String[] smsPrices = { "2.9", "2", "2", "2", "3", "3" };
	/**
	 * 0-5 are the purchase options; 6 means the battlefield shop has been found.
	 */
	public boolean[] purchased = new boolean[7];
	/**
	 * Options 1-4 bought, each counted once; it is also the number of rows in the bought list.
	 */
	public int purchasedCount = 0;
	/**
	 * Messages sent so far for option n are kept at n + 6 and written with the save.
	 */
	public byte[] purchaseCounts = new byte[12];
	public int purchaseItem = 0;
	/**
	 * 0 while between two messages of one purchase.
	 */
	public int smsState = 0;
	public boolean shortNotice = false;
	public int page = 0;
	public int lastPage = 0;

	public GameState(EventListener listener, int width, int height) {
		this.listener = listener;
		screenWidth = width;
		screenHeight = height;
		centerX = width >> 1;
		centerY = height >> 1;
		// GameData's route tables are static and are sized again here, so a new GameState drops
		// the routes an earlier one loaded.
		GameData.routeRanges = new short[ROUTES][];
		GameData.pathY = new short[ROUTES][];
		GameData.pathX = new short[ROUTES][];
		GameData.animations = new short[ROUTES][];
		// Route 1 is the hero's, drawn with the first weapon until an upgrade reloads it.
		loadWeaponData(0, 1);
	}

	/**
	 * ticks rises before the state's step, so a screen's first update sees ticks 1;
	 * loadManualSheet depends on this.
	 */
	public final void update() {
		ticks++;
		animFrame++;
		switch (state) {
		case STARTUP:
			// After the logo one sheet loads a frame; the bar shows 100% for one frame.
			if (ticks >= 80) {
				if (loadedCount < imageIds.length) {
					listener.loadSheet(imageIds[loadedCount]);
				}
				loadedCount++;
				// With 10 sheets this fires on the 11th frame after the logo, when loadedCount
				// reaches 11. load() then reads the save before the splash shows.
				if (loadedCount > imageIds.length) {
					loadedCount = 0;
					load();
					enter(SPLASH);
				}
			}
			break;
		case SPLASH:
			// The splash lasts 60 frames.
			if (ticks > 60) {
				enter(SOUND_PROMPT);
			}
			break;
		case INTRO:
			introActor.step(introActor.action);
			break;
		case MAIN_MENU:
			if (scrollStep > 0) {
				scrollStep--;
			}
			break;
		case MANUAL:
			loadManualSheet();
			break;
		case PAUSE_MENU: case ITEM_HELP:
			updateMenu();
			break;
		case PURCHASE_SENDING:
			updatePurchase();
			break;
		case BATTLE: case CHAPTER_SELECT: case LOADING: case MAP: case VICTORY: case STAGE_RATING:
		case LEVEL_RATING: case ENDING: case STORY:
			updateChapters();
			break;
		case DIALOG: case SPECIAL: case DRINK: case BRIDGE:
			updateExtrasState();
			break;
		default:
			break;
		}
	}

	public final void render() throws IOException {
		switch (state) {
		case STARTUP:
			if (ticks < 80) {
				listener.drawLogo();
			} else {
				listener.drawLoadingBar();
			}
			break;
		case SPLASH:
			listener.drawSplash();
			break;
		case SOUND_PROMPT:
			listener.drawSoundPrompt();
			break;
		case INTRO:
			listener.drawIntro();
			break;
		case MAIN_MENU:
			listener.drawMainMenu();
			break;
		case RESTART_CONFIRM:
			listener.drawRestartConfirm();
			break;
		case VOLUME:
			listener.drawVolume();
			break;
		case MANUAL:
			listener.drawManual();
			break;
		case RANKING:
			listener.drawRanking();
			break;
		case ABOUT:
			listener.drawAbout();
			break;
		case EXTRAS:
			listener.drawExtras();
			break;
		case PRESS_TO_RETURN:
			listener.drawPressToReturn();
			break;
		case PAUSE_MENU: case STATUS_MENU: case STATUS: case INVENTORY: case ITEM_HELP: case QUEST: case WEAPON_UPGRADE: case SHOP:
			renderMenu();
			break;
		case PURCHASE_PAGES: case PURCHASE_PROGRESS: case PURCHASE_SENDING: case PURCHASE_LIST: case GOLD_CHOICE:
			// Options 0-5 pass purchaseItem. The other screens pass 6-9 by their offset from
			// PURCHASE_PROGRESS: GOLD_CHOICE (24) gives 9.
			listener.drawPurchase(state == PURCHASE_PAGES ? purchaseItem : state - PURCHASE_PROGRESS + 6);
			break;
		case BATTLE: case CHAPTER_SELECT: case LOADING: case MAP: case VICTORY: case STAGE_RATING:
		case LEVEL_RATING: case ENDING: case STORY:
			renderChapters();
			break;
		case DIALOG: case SPECIAL: case DRINK: case BRIDGE:
			renderExtrasState();
			break;
		default:
			break;
		}
	}

	public final void keyDown(int action) {
		// The highlight is set for every state before the handler runs, so stepPlayer sees the
		// directions being held.
		setHighlight(action, true);
		switch (state) {
		case SOUND_PROMPT:
			if (action == 5 || action == 6) {
				// Left soft turns sound on, right soft turns it off.
				soundOn = action == 5;
				enter(INTRO);
			}
			break;
		case INTRO:
			// 5 skips to the title; on the title it opens the main menu.
			if (action == 4) {
				// 275 is where the intro's timeline reaches the title.
				if (ticks < 275) {
					ticks = 275;
				} else {
					enter(MAIN_MENU);
				}
			}
			break;
		case MAIN_MENU:
			if (action == 0 || action == 1) {
				moveCursor(action == 0 ? -1 : 1, MENU_ROWS, MENU_SHOWN);
			} else if (action == 4 || action == 5) {
				pickMenuRow();
			}
			break;
		case RESTART_CONFIRM:
		case VOLUME:
		case MANUAL:
		case RANKING:
		case ABOUT:
		case EXTRAS:
			menuScreenKey(action);
			break;
		case PRESS_TO_RETURN:
			if (action == 4) {
				// Set directly, not through enter(), so the screen keeps its values and its
				// timing.
				state = resumeState;
				ticks = pauseTicks;
			}
			break;
		case PAUSE_MENU: case STATUS_MENU: case STATUS: case INVENTORY: case ITEM_HELP: case QUEST: case WEAPON_UPGRADE: case SHOP:
			menuKey(action);
			break;
		case PURCHASE_PAGES: case PURCHASE_PROGRESS: case PURCHASE_SENDING: case PURCHASE_LIST: case GOLD_CHOICE:
			purchaseKey(action);
			break;
		case BATTLE: case CHAPTER_SELECT: case LOADING: case MAP: case VICTORY: case STAGE_RATING:
		case LEVEL_RATING: case ENDING: case STORY:
			chaptersKey(action);
			break;
		case DIALOG: case SPECIAL: case DRINK: case BRIDGE:
			extrasKey(action);
			break;
		default:
			break;
		}
	}

	public final void keyUp(int action) {
		setHighlight(action, false);
	}

	/** Stops the sound; GameScreen calls it when the canvas hides and when the loop ends. */
	public final void suspend() {
		stopEffect();
	}

	/** Starts screen newState from its first frame. */
	private void enter(int newState) {
		// Only states entered here restart ticks at 0. States assigned directly keep their ticks.
		state = newState;
		ticks = 0;
		switch (newState) {
		case INTRO:
			introStep = 0;
			introActor.start(0, 0, 0, 0, 0, 0, 0);
			break;
		case MAIN_MENU:
			cursor = 0;
			firstVisible = 0;
			previousFirst = 0;
			scrollStep = 0;
			break;
		case PAUSE_MENU: case INVENTORY: case ITEM_HELP: case SHOP:
			enterMenu(newState);
			break;
		default:
			break;
		}
	}

	private void setHighlight(int action, boolean down) {
		switch (action) {
		case 0:
			upHighlighted = down;
			break;
		case 1:
			downHighlighted = down;
			break;
		case 2:
			leftHighlighted = down;
			break;
		case 3:
			rightHighlighted = down;
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the cursor by delta over rows entries, wrapping at both ends. When it leaves the
	 * shown rows, the window follows and scrolls in 4 steps of 10 px.
	 */
	private void moveCursor(int delta, int rows, int shown) {
		// Adding rows keeps the sum non-negative before %: cursor 0 moved up on 7 rows gives (0 -
		// 1 + 7) % 7 = 6.
		cursor = (cursor + delta + rows) % rows;
		int first = firstVisible;
		if (cursor < first) {
			first = cursor;
		} else if (cursor >= first + shown) {
			// Cursor 5 with 3 rows shown puts rows 3-5 in view.
			first = cursor - shown + 1;
		}
		if (first != firstVisible) {
			previousFirst = firstVisible;
			firstVisible = first;
			// Counted down once a frame by update (main menu) or updateMenu (pause menu).
			scrollStep = 4;
		}
	}

	/**
	 * Frame rectangles {x, y, w, h} of atlas sheet, one a line in /data/rect/sheet.txt.
	 */
	public final short[][] loadFrameRects(int sheet) {
		try {
			// Returns null when the file cannot be read. A value that is not a number throws
			// NumberFormatException past this catch.
			return readTable("/data/rect/" + sheet + ".txt");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Puts the animation of weapon set into route: /data/anim/wset.txt holds four lines, the
	 * route's routeRanges, pathY, pathX and animations.
	 */
	public final void loadWeaponData(int set, int route) {
		try {
			short[][] tables = readTable("/data/anim/w" + set + ".txt");
			// A file with fewer than four lines throws ArrayIndexOutOfBoundsException, which is
			// not caught here.
			GameData.routeRanges[route] = tables[0];
			GameData.pathY[route] = tables[1];
			GameData.pathX[route] = tables[2];
			GameData.animations[route] = tables[3];
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** One row of numbers a line of the data file. */
	private short[][] readTable(String path) throws IOException {
		InputStream in = MIDPHelper.d(getClass(), path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			bytes.write(b);
		}
		in.close();
		// trim drops a final newline, so it adds no empty row. A blank line inside the file throws
		// NumberFormatException.
		String[] lines = new String(bytes.toByteArray(), "UTF-8").trim().split("\n");
		short[][] rows = new short[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			// Each line is trimmed, so CR LF line endings parse too.
			String[] values = lines[i].trim().split("\\s+");
			rows[i] = new short[values.length];
			for (int j = 0; j < values.length; j++) {
				// Values must fit a short, -32768 to 32767.
				rows[i][j] = Short.parseShort(values[j]);
			}
		}
		return rows;
	}

	public static int sign(int value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	/** Whether rectangles (left, top, right, bottom) a and b overlap. */
	public static boolean overlaps(int aLeft, int aTop, int aRight, int aBottom, int bLeft, int bTop,
			int bRight, int bBottom) {
		// The comparisons are strict: rectangles that only share an edge do not overlap.
		return bLeft < aRight && bRight > aLeft && bTop < aBottom && bBottom > aTop;
	}

	/**
	 * Plays sound effect, the sound /data/sound/effect.wav, at the volume of the volume screen when
	 * sound is on; it replaces the effect sounding.
	 */
	public static synchronized void playEffect(int effect, int priority) {
		// With sound off, nothing plays and any effect already sounding keeps going.
		if (!soundOn) {
			return;
		}
		// Only one effect sounds at a time: the old player is closed first.
		stopEffect();
		try {
			Player player = Manager.createPlayer(MIDPHelper.d(GameState.class, "/data/sound/" + effect + ".wav"),
					"audio/x-wav");
			player.realize();
			player.prefetch();
			// The device's level runs 0 to 100, the volume 0 to 9.
			((VolumeControl) player.getControl("VolumeControl")).setLevel(effectVolume * 100 / 9);
			// Volume 5 plays at level 55, because 500 / 9 rounds down.
			player.start();
			// Kept so stopEffect can close it. A failure above leaves effectPlayer null.
			effectPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- in-battle menus: states 50-57 ----
	private static final int PAUSE_MENU = 50;
	private static final int STATUS_MENU = 51;
	private static final int STATUS = 52;
	private static final int INVENTORY = 53;
	private static final int ITEM_HELP = 54;
	private static final int QUEST = 55;
	private static final int WEAPON_UPGRADE = 56;
	private static final int SHOP = 57;
	/** The status menu's rows, as their titles show: 32 quest, 34 status, 35 inventory, 28 shop. */
	private static final int[] STATUS_ROWS = { QUEST, STATUS, INVENTORY, SHOP };
	/** Inventory slot of each gold-tab item; GameScreen's counterIndexes shows the same counts. */
	private static final byte[] SHOP_SLOTS = { 1, 3, 4, 5, 6, 7, 8 };
	/** Gold that one gem buys on the gem tab. */
	private static final int GEM_GOLD = 1200;
	/** Flame books the quest asks for; the final weapon is sold once it is done. */
	private static final int QUEST_BOOKS = 20;

	/** The battle (or the bridge battle) a menu was opened from, and its frame count. */
	private int battleState = BATTLE;
	private int battleTicks = 0;

	/** Left soft in the battle. */
	public void openPauseMenu() {
		// The state is kept, not BATTLE, so the bridge battle comes back as BRIDGE.
		battleState = state;
		battleTicks = ticks;
		enter(PAUSE_MENU);
	}

	/** Right soft in the battle. */
	public void openStatusMenu() {
		battleState = state;
		battleTicks = ticks;
		statusCursor = 0;
		enter(STATUS_MENU);
	}

	/** Key 7 in the battle. */
	public void openWeaponUpgrade() {
		battleState = state;
		battleTicks = ticks;
		enter(WEAPON_UPGRADE);
	}

	/**
	 * Set directly rather than through enter(), so the battle keeps its frame count and values.
	 */
	private void backToBattle() {
		state = battleState;
		ticks = battleTicks;
	}

	private void enterMenu(int newState) {
		switch (newState) {
		case PAUSE_MENU:
			// Resume is row 1; with purchased[6] the red shop row 0 shows above it.
			pauseCursor = 1;
			cursor = 1;
			firstVisible = 0;
			previousFirst = 0;
			scrollStep = 0;
			break;
		case INVENTORY:
		case SHOP:
			itemCursor = 0;
			cursorRow = 0;
			listOffset = 0;
			shopTab = 0;
			shopDetail = false;
			break;
		case ITEM_HELP:
			introActor.start(0, 0, 0, 0, 0, 0, 0);
			break;
		default:
			break;
		}
	}

	private void updateMenu() {
		if (state == PAUSE_MENU && scrollStep > 0) {
			scrollStep--;
		} else if (state == ITEM_HELP) {
			introActor.step(introActor.action);
		}
	}

	private void renderMenu() throws IOException {
		switch (state) {
		case PAUSE_MENU:
			listener.drawPauseMenu();
			break;
		case STATUS_MENU:
			listener.drawStatusMenu();
			break;
		case STATUS:
			listener.drawStatus();
			break;
		case INVENTORY:
			listener.drawInventory();
			break;
		case ITEM_HELP:
			listener.drawItemHelp();
			break;
		case QUEST:
			listener.drawQuest();
			break;
		case WEAPON_UPGRADE:
			listener.drawWeaponUpgrade();
			break;
		default:
			listener.drawShop();
			break;
		}
	}

	private void menuKey(int action) {
		boolean ok = action == 4 || action == 5;
		switch (state) {
		case PAUSE_MENU:
			pauseKey(action);
			break;
		case STATUS_MENU:
			if (action == 0 || action == 1) {
				// Adding length - 1 moves up one row with wrap: up from row 0 goes to row 3.
				statusCursor = (statusCursor + (action == 0 ? STATUS_ROWS.length - 1 : 1)) % STATUS_ROWS.length;
			} else if (ok) {
				enter(STATUS_ROWS[statusCursor]);
			} else if (action == 6) {
				backToBattle();
			}
			break;
		case INVENTORY:
			if (action == 0 || action == 1) {
				// Last index 9 covers all ten inventory slots.
				moveItem(action == 0 ? -1 : 1, 9);
			} else if (action == 4) {
				helpItem = itemCursor;
				enter(ITEM_HELP);
			} else if (action == 6) {
				// Set directly, so the status menu keeps its cursor.
				state = STATUS_MENU;
			}
			break;
		case ITEM_HELP:
			if (action == 6) {
				// Set directly, so the inventory keeps its cursor and list position.
				state = INVENTORY;
			}
			break;
		case QUEST:
			// Accept, then complete once the flame books are all held; after that it is only viewed.
			if (ok && (questState == 0 || questState == 1 && inventory[2] >= QUEST_BOOKS)) {
				questState++;
			} else if (action == 6) {
				state = STATUS_MENU;
			}
			break;
		case WEAPON_UPGRADE:
			if (ok && weaponLevel == 8 && !purchased[2]) {
				// The next one, the final weapon, is bought by SMS (option 2).
				openPurchase(2, WEAPON_UPGRADE);
			} else if (action == 5) {
				// Only left soft upgrades. At weapon 8 with option 2 bought, upgradeWeapon refuses
				// the upgrade.
				upgradeWeapon();
			} else if (action == 6) {
				backToBattle();
			}
			break;
		case SHOP:
			shopKey(action);
			break;
		default:
			if (action == 6) {
				state = STATUS_MENU;
			}
			break;
		}
	}

	private void pauseKey(int action) {
		if (action == 0 || action == 1) {
			if (purchased[6]) {
				// With the red row the menu has 5 rows with 4 shown, and the cursor picks the row.
				// Without it, pauseCursor runs 1-4.
				moveCursor(action == 0 ? -1 : 1, 5, 4);
			} else {
				// Wraps over 1-4: down from 4 gives (4 + 0) % 4 + 1 = 1, and up from 2 gives (2 +
				// 2) % 4 + 1 = 1.
				pauseCursor = (pauseCursor + (action == 0 ? 2 : 0)) % 4 + 1;
			}
		} else if (action == 6) {
			backToBattle();
		} else if (action == 4 || action == 5) {
			// Rows in either case: 0 red shop, 1 resume, 2 volume, 3 help, 4 main menu.
			switch (purchased[6] ? cursor : pauseCursor) {
			case 0:
				// The red shop row sells gold by SMS.
				openPurchase(9, PAUSE_MENU);
				break;
			case 1:
				backToBattle();
				break;
			case 2:
				openVolume(PAUSE_MENU);
				break;
			case 3:
				openManual(PAUSE_MENU);
				break;
			default:
				enter(MAIN_MENU);
				break;
			}
		}
	}

	/** Moves itemCursor over 0..last without wrapping; past the three rows shown the list scrolls. */
	private void moveItem(int delta, int last) {
		// At either end the key does nothing; the list does not wrap.
		if (itemCursor + delta < 0 || itemCursor + delta > last) {
			return;
		}
		itemCursor += delta;
		cursorRow += delta;
		// cursorRow stays within 0-2. Beyond that the list scrolls instead, and listOffset falls
		// by one each row it scrolls down, so itemCursor = cursorRow - listOffset.
		if (cursorRow < 0 || cursorRow > 2) {
			cursorRow -= delta;
			listOffset -= delta;
		}
	}

	private void shopKey(int action) {
		// The final weapon sells one at a time.
		boolean weapon = shopTab == 1 && itemCursor == 2;
		if (shopDetail) {
			if (action == 2 && buyAmount > 1) {
				buyAmount--;
			} else if (action == 3 && buyAmount < 99 && !weapon) {
				buyAmount++;
			} else if (action == 5) {
				buy();
			} else if (action == 6) {
				shopDetail = false;
			}
		} else if (action == 0 || action == 1) {
			// The gem tab has three rows, 0-2.
			moveItem(action == 0 ? -1 : 1, shopTab == 0 ? SHOP_SLOTS.length - 1 : 2);
		} else if (action == 2 || action == 3) {
			// enterMenu sets shopTab to 0, so the tab must be set after it.
			enterMenu(SHOP);
			shopTab = action == 2 ? 0 : 1;
		} else if (action == 4 || action == 5) {
			shopDetail = true;
			buyAmount = 1;
		} else if (action == 6) {
			state = STATUS_MENU;
		}
	}

	/**
	 * Buys buyAmount of the item shown when the gold (gold tab) or gems (gem tab) held cover
	 * amount x price; otherwise nothing changes. The gem tab sells gold, flame books and, once the
	 * quest is done, the final weapon.
	 */
	private boolean buy() {
		int purse = shopTab == 0 ? 0 : 1;
		// Example: 5 of gold-tab row 3 cost 500 x 5 = 2500 gold.
		int cost = shopPrices[shopTab][itemCursor] * buyAmount;
		boolean weapon = shopTab == 1 && itemCursor == 2;
		// The weapon also needs the quest done and must not be held already.
		if (inventory[purse] < cost || weapon && (weaponLevel == 9 || questState < 2)) {
			return false;
		}
		inventory[purse] -= cost;
		if (shopTab == 0) {
			inventory[SHOP_SLOTS[itemCursor]] += buyAmount;
		} else if (itemCursor == 0) {
			inventory[0] += GEM_GOLD * buyAmount;
		} else if (itemCursor == 1) {
			inventory[2] += buyAmount;
		} else {
			arm(9);
		}
		return true;
	}

	/**
	 * Raises the weapon one level when the gold, gems (GameData.weaponStats, next level's offsets 3
	 * and 4) and hero level (weaponLevelReq) suffice, taking the costs; otherwise nothing changes.
	 * Level 8 is the last one bought here. weaponDirty has the sprites and route reloaded.
	 */
	private boolean upgradeWeapon() {
		if (weaponLevel >= 8) {
			return false;
		}
		// weaponStats holds weaponStatStride values per level; this reads the row of the next
		// level.
		int next = (weaponLevel + 1) * GameData.weaponStatStride;
		int gold = GameData.weaponStats[next + 3];
		int gems = GameData.weaponStats[next + 4];
		// The requirement is indexed by the current weapon level, not the next one.
		if (inventory[0] < gold || inventory[1] < gems || level < weaponLevelReq[weaponLevel]) {
			return false;
		}
		inventory[0] -= gold;
		inventory[1] -= gems;
		// arm() subtracts the old level's values, so weaponLevel must still hold the old level
		// here.
		arm(weaponLevel + 1);
		return true;
	}

	/**
	 * Takes up weapon level newLevel: its attack and life (weaponStats offsets 1 and 2) replace the
	 * old weapon's in the hero's stats, and weaponDirty has its sprites and route reloaded.
	 */
	private void arm(int newLevel) {
		int stride = GameData.weaponStatStride;
		// Only the difference is added, so bonuses from levels and jade seals stay.
		attack += GameData.weaponStats[newLevel * stride + 1] - GameData.weaponStats[weaponLevel * stride + 1];
		hitPoints += GameData.weaponStats[newLevel * stride + 2] - GameData.weaponStats[weaponLevel * stride + 2];
		weaponLevel = (byte) newLevel;
		weaponDirty = 1;
	}
	// ---- end of in-battle menus ----

	// ---- purchases ----
	/** The paged text of option purchaseItem (drawPurchase 0-5). */
	private static final int PURCHASE_PAGES = 20;
	/** Messages sent so far and still to send, before the next (drawPurchase 6). */
	private static final int PURCHASE_PROGRESS = 21;
	/** Sending, failed or done, as smsState says (drawPurchase 7). */
	private static final int PURCHASE_SENDING = 22;
	/** What was bought (drawPurchase 8). */
	private static final int PURCHASE_LIST = 23;
	/** The gold choice (drawPurchase 9). */
	private static final int GOLD_CHOICE = 24;
	/** Chapters open without the purchase of option 0. */
	private static final int FREE_CHAPTERS = 4;
	/** Scheme that SmsSender puts before the number. */
	private static final String SMS_PREFIX = "sms://";

	/** The short code that purchase messages go to. */
	public static String smsNumber = "10000001";
	/** Level the hero can reach; option 1 lifts it. */
	public int levelCap = 20;
	/**
	 * The state that cancel and the end of a purchase go back to; it is set directly, so that
	 * screen keeps its values.
	 */
	private int purchaseReturn = 0;
	private SmsSender smsSender = null;
	/** The outcome that SmsSender's thread reports, taken by update(): -1 none yet, 0 failed, 1 sent. */
	private volatile int smsResult = -1;
	private final ResultCallback smsCallback = new ResultCallback() {
		public void onResult(boolean success) {
			smsResult = success ? 1 : 0;
		}
	};

	{
		// Without the messaging classes smsSender stays null, and every purchase fails in
		// sendPurchase.
		try {
			smsSender = new SmsSender(smsCallback);
			smsSender.setPrefix(SMS_PREFIX);
		} catch (ClassNotFoundException e) {
			smsSender = null;
		}
	}

	/** Whether chapter is open to the trial: the first FREE_CHAPTERS, or all once option 0 is bought. */
	public final boolean chapterOpen(int chapter) {
		return chapter < FREE_CHAPTERS || purchased[0];
	}

	/**
	 * Offers option 0-5 (its pages), 8 (what was bought) or 9 (the gold choice); cancel and the end
	 * of the purchase go back to returnState, which keeps its values. Options 0-2 that were paid
	 * once are applied again without a message, as their success screen says.
	 */
	public final void openPurchase(int option, int returnState) {
		purchaseReturn = returnState;
		optionCursor = 0;
		// Options 8 and 9 are screens, not purchases, so purchaseItem keeps its old value.
		if (option >= 8) {
			enter(option == 8 ? PURCHASE_LIST : GOLD_CHOICE);
			return;
		}
		purchaseItem = option;
		if (option <= 2 && purchased[option]) {
			grantPurchase();
			smsState = 3;
			enter(PURCHASE_SENDING);
			return;
		}
		// Options 0-2 that were bought before returned above, so only options 3-5 can get the
		// short text here.
		shortNotice = purchased[option];
		page = 0;
		// -1 until it is set to the text's last page; until then left soft neither turns pages nor
		// sends.
		lastPage = -1;
		enter(PURCHASE_PAGES);
	}

	private void purchaseKey(int action) {
		// Right soft leaves any purchase screen, except while a message is sending.
		if (action == 6 && (state != PURCHASE_SENDING || smsState != 1)) {
			state = purchaseReturn;
			return;
		}
		switch (state) {
		case PURCHASE_PAGES:
			// Left soft turns the pages and sends on the last one.
			if (action == 5 && page < lastPage) {
				page++;
			} else if (action == 5 && lastPage >= 0) {
				sendPurchase();
			}
			break;
		case PURCHASE_PROGRESS:
			if (action == 5) {
				sendPurchase();
			}
			break;
		case PURCHASE_LIST:
		case GOLD_CHOICE: {
			boolean ok = action == 4 || action == 5;
			// With nothing bought the list has no rows, and the keys do nothing.
			int rows = state == GOLD_CHOICE ? 2 : purchasedCount;
			if ((action == 0 || action == 1) && rows > 0) {
				optionCursor = (optionCursor + (action == 0 ? rows - 1 : 1)) % rows;
			} else if (ok && state == GOLD_CHOICE) {
				// Gold-choice rows 0 and 1 are options 3 and 4.
				openPurchase(3 + optionCursor, purchaseReturn);
			} else if (ok && rows > 0) {
				// Row n is the n-th bought option of 1-4, in the order the list draws them.
				int option = 0;
				for (int row = -1; row < optionCursor; ) {
					// With options 1 and 3 bought, row 1 skips option 2 and stops at 3.
					if (purchased[++option]) {
						row++;
					}
				}
				openPurchase(option, purchaseReturn);
			}
			break;
		}
		default:
			break;
		}
	}

	/** Sends the next message of purchaseItem; update() takes the outcome. */
	private void sendPurchase() {
		// Cleared before sending, so an answer left over from an earlier message is not taken for
		// this one.
		smsResult = -1;
		smsState = 1;
		enter(PURCHASE_SENDING);
		// Without messaging on the phone (no sender) the purchase fails.
		if (smsSender == null || !smsSender.submit(smsNumber, String.valueOf(purchaseItem), null)) {
			// A refused submit fails at once, and right soft can then leave.
			smsState = 2;
		}
	}

	/** Counts a sent message; once smsCounts of them are sent the item is granted. */
	private void updatePurchase() {
		// Read once into a local, because the sender's thread may write smsResult in the meantime.
		int result = smsResult;
		if (smsState != 1 || result < 0) {
			return;
		}
		// Cleared so the same answer is not counted twice.
		smsResult = -1;
		if (result == 0) {
			smsState = 2;
		} else if (++purchaseCounts[purchaseItem + 6] < smsCounts[purchaseItem]) {
			smsState = 0;
			enter(PURCHASE_PROGRESS);
		} else {
			// Reset so a later purchase of the same option starts counting from zero.
			purchaseCounts[purchaseItem + 6] = 0;
			grantPurchase();
			smsState = 3;
		}
	}

	/** What option purchaseItem gives; the list (drawPurchase 8) counts options 1-4 once each. */
	private void grantPurchase() {
		switch (purchaseItem) {
		case 1:
			levelCap = 99;
			break;
		case 2:
			arm(9);
			break;
		case 3:
			inventory[0] += 20000;
			break;
		case 4:
			inventory[0] += 50000;
			inventory[1] += 100;
			break;
		case 5:
			// Revived where the hero fell; rage stays full for the chapter while purchased[5].
			if (player != null) {
				// The fallen state (14) is final for a walker: the hero starts again where it fell.
				player.start(0, player.direction, 0, player.offsetX, player.offsetY, 0, -1);
				player.setHp(hitPoints);
			}
			rage = rageMax;
			deathStep = 0;
			break;
		default:
			break;
		}
		// Checked before purchased is set, so a repeated grant is not counted twice.
		if (!purchased[purchaseItem] && purchaseItem >= 1 && purchaseItem <= 4) {
			purchasedCount++;
		}
		purchased[purchaseItem] = true;
		save();
	}
	// ---- end of purchases ----

	// ---- main menu rows ----
	/** The restart question: yes clears the chapter progress and starts over, no goes back. */
	private static final int RESTART_CONFIRM = 10;
	/** Volume 0 to 9 with left/right. */
	private static final int VOLUME = 11;
	/** Help, seven pages with left/right. */
	private static final int MANUAL = 12;
	/** Each chapter's rank, two pages with left/right. */
	private static final int RANKING = 13;
	private static final int ABOUT = 14;
	/** Four more rows; 5 on the about screen opens them, right soft goes back to it. */
	private static final int EXTRAS = 15;
	private static final int MANUAL_PAGES = 7;
	/** Sheet of the help pages' icons, which the main menu has not loaded. */
	private static final int MANUAL_SHEET = 21;
	/** The effect that sounds when the volume changes. */
	private static final int VOLUME_EFFECT = 0;

	/** Where right soft goes back to from these screens. */
	private int backState = MAIN_MENU;
	/** The volume effects play at, and the player of the effect sounding. */
	private static int effectVolume = 5;
	private static Player effectPlayer = null;

	{
		// A new game's effects play at its volume.
		effectVolume = volume;
	}

	/** 5 or left soft on a main-menu row: new game, continue, volume, help, ranking, about, exit. */
	private void pickMenuRow() {
		// Every row's screen goes back to the main menu, unless it sets backState again.
		backState = MAIN_MENU;
		switch (cursor) {
		case 0:
			if (hasProgress()) {
				confirmCursor = 0;
				enter(RESTART_CONFIRM);
			} else {
				openChapterSelect();
			}
			break;
		case 1:
			openChapterSelect();
			break;
		case 2:
			openVolume(MAIN_MENU);
			break;
		case 3:
			openManual(MAIN_MENU);
			break;
		case 4:
			rankPage = 0;
			enter(RANKING);
			break;
		case 5:
			enter(ABOUT);
			break;
		default:
			listener.requestExit();
			break;
		}
	}

	/** Keys on the screens of the main-menu rows; right soft goes back. */
	private void menuScreenKey(int action) {
		if (action == 6) {
			// EXTRAS is reached only from ABOUT, so it goes back there whatever backState holds.
			state = state == EXTRAS ? ABOUT : backState;
			return;
		}
		switch (state) {
		case RESTART_CONFIRM:
			if (action == 0 || action == 1) {
				confirmCursor ^= 1;
			} else if (action == 4 || action == 5) {
				// Row 0 is yes.
				if (confirmCursor == 0) {
					clearProgress();
					openChapterSelect();
					if (purchasedCount > 0) {
						// What was bought is taken again from the list (option 8); right soft goes on.
						openPurchase(8, state);
					}
				} else {
					state = backState;
				}
			}
			break;
		case VOLUME:
			// && binds tighter: left needs volume above 0, right needs it below 9.
			if (action == 2 && volume > 0 || action == 3 && volume < 9) {
				volume += action == 2 ? -1 : 1;
				effectVolume = volume;
				playEffect(VOLUME_EFFECT, 0);
			}
			break;
		case MANUAL:
			if (action == 2 || action == 3) {
				// Wraps: left on page 0 goes to page 6.
				manualPage = (manualPage + (action == 2 ? MANUAL_PAGES - 1 : 1)) % MANUAL_PAGES;
			}
			break;
		case RANKING:
			if (action == 2 || action == 3) {
				rankPage ^= 1;
			}
			break;
		case ABOUT:
			if (action == 4) {
				enter(EXTRAS);
			}
			break;
		default:
			break;
		}
	}

	/** Opens the volume screen; right soft goes back to state back. */
	void openVolume(int back) {
		backState = back;
		enter(VOLUME);
	}

	/** Opens help at its first page; right soft goes back to state back. */
	void openManual(int back) {
		backState = back;
		manualPage = 0;
		enter(MANUAL);
	}

	/** Loads the icons of the help pages on its first frame. */
	private void loadManualSheet() {
		// Loads once per visit: update has raised ticks to 1 on the first frame after enter().
		if (ticks == 1) {
			listener.loadSheet(MANUAL_SHEET);
		}
	}

	/** Whether a chapter has been won: a score is recorded. */
	private boolean hasProgress() {
		for (int i = 0; i < chapterScores.length; i++) {
			if (chapterScores[i] > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Back to a new game's chapters: the first open and chosen, the others locked (score -1), no
	 * ranks, hero difficulty closed. The hero keeps what was bought.
	 */
	private void clearProgress() {
		for (int i = 0; i < chapterScores.length; i++) {
			// Chapter 0 open (0), all the others locked (-1).
			chapterScores[i] = i == 0 ? 0 : -1;
			chapterRanks[i] = 0;
		}
		selectedChapter = 0;
		gameFinished = false;
		save();
	}

	private static synchronized void stopEffect() {
		if (effectPlayer != null) {
			effectPlayer.close();
			effectPlayer = null;
		}
	}
	// ---- end main menu rows ----

	// ---- chapters and battle: states 30-37 and 40 ----
	/** The battle; the in-battle menus return to it. */
	private static final int BATTLE = 30;
	/** Ten chapters: page 0 the list and the difficulty box, page 1 the chapter's story typed out. */
	private static final int CHAPTER_SELECT = 31;
	/** The chapter's sheets, one a frame, under a loading tip. */
	private static final int LOADING = 32;
	/** Visited rooms, passages, the target room and the player; 5 toggles the legend. */
	private static final int MAP = 33;
	private static final int VICTORY = 34;
	private static final int STAGE_RATING = 35;
	private static final int LEVEL_RATING = 36;
	/** After the tenth chapter. */
	private static final int ENDING = 37;
	/** A new game's opening, storyTexts[OPENING], typed out like a chapter's story. */
	private static final int STORY = 40;
	/**
	 * Index in storyTexts that follows the chapters' own stories.
	 */
	private static final int OPENING = 10;
	/** Sheets a chapter loads: 2 room tiles, 3 enemies and hit effects, 21 items, 34 rating stars. */
	private static final int[] CHAPTER_SHEETS = { 2, 3, 21, 34 };
	private static final int TILE_SHEET = 2;
	/** Routes read from /data/anim/uN.txt: 0 soldiers, 2 officers, 3 generals, 17 hit effects, 18 drops. */
	private static final int[] UNIT_ROUTES = { 0, 2, 3, 17, 18 };
	/** The floor the units walk on, in y. */
	private static final int FLOOR_TOP = 125;
	private static final int FLOOR_BOTTOM = 178;
	private static final int RAGE_MAX = 1000;
	/** Frames without a hit before the combo ends. */
	private static final int COMBO_FRAMES = 30;
	/** Frames between the target falling and the victory. */
	private static final int VICTORY_DELAY = 30;

	/** The tenth chapter has been won: hero difficulty is open. */
	public boolean gameFinished = false;
	private boolean openingShown = false;
	/** 5 was pressed in the battle: the next attack of the chain follows. */
	private boolean attackQueued = false;
	/** The chapter so far: frames, its enemies, kills, hp lost and the best combo. */
	private int chapterFrames = 0;
	private int chapterEnemies = 1;
	private int kills = 0;
	private int hpLost = 0;
	private int bestCombo = 0;
	private int comboTimer = 0;
	/** Frames left until the victory once the target has fallen, -1 while it stands. */
	private int victoryDelay = -1;
	/** The chapter just won; chapter already names the next one, as drawVictory and tip 33 read it. */
	private int wonChapter = 0;
	/** Units of the chapter's rooms, four values each: room, level, x, y. */
	private short[] spawns = null;
	/** The chapter's target among walkers, -1 outside the target room. */
	private int targetIndex = -1;
	private final java.util.Random random = new java.util.Random();

	{
		// A new game: the first chapter open, the hero at level 1.
		for (int i = 1; i < chapterScores.length; i++) {
			chapterScores[i] = -1;
		}
		loadingLists = new int[GameData.CHAPTERS][];
		for (int i = 0; i < loadingLists.length; i++) {
			// All chapters share one sheet list.
			loadingLists[i] = CHAPTER_SHEETS;
		}
		ratingStars = new int[][] { { 0 }, { 0, 0 }, { 0, 0, 0 }, { 0, 0, 0, 0 } };
		// Row n has n + 1 stars, centred on x 100 and 40 px apart.
		ratingStarX = new int[][] { { 100 }, { 80, 120 }, { 60, 100, 140 }, { 40, 80, 120, 160 } };
		ratingStarY = new int[][] { { 190 }, { 190, 190 }, { 190, 190, 190 }, { 190, 190, 190, 190 } };
		secretRooms = new byte[GameData.CHAPTERS][0];
		secretSpots = new short[GameData.CHAPTERS][0];
		// Level 0's row of levelStats: attack, defence, hp, then the experience span.
		levelExpSpan = GameData.levelStats[3];
		// The weapon's attack and hp are added on top of the level's, as arm() later maintains.
		attack = GameData.levelStats[0] + GameData.weaponStats[weaponLevel * GameData.weaponStatStride + 1];
		defense = GameData.levelStats[1];
		hitPoints = GameData.levelStats[2] + GameData.weaponStats[weaponLevel * GameData.weaponStatStride + 2];
		critical = 5;
	}

	/** Main menu "new game" and "continue": the chapter select, after the opening story on a new game. */
	void openChapterSelect() {
		// The opening shows once per run, and only while no chapter has been won.
		if (!openingShown && !hasProgress()) {
			openingShown = true;
			storyIndex = OPENING;
			typedChars = 0;
			textComplete = false;
			enter(STORY);
			return;
		}
		openChapterList();
	}

	private void openChapterList() {
		chapter = selectedChapter;
		// 150 px per chapter: chapter 3 sits at -450.
		chapterScroll = -150 * selectedChapter;
		chapterPage = 0;
		showDifficulty = false;
		enter(CHAPTER_SELECT);
	}

	private void updateChapters() {
		// A tip waiting for 5 freezes all these screens, the battle included.
		if (overlayPaused()) {
			return;
		}
		switch (state) {
		case CHAPTER_SELECT:
			// The list slides 150 px to the chosen chapter in steps of 30; the centre dot blinks.
			int target = -150 * selectedChapter;
			if (chapterScroll != target) {
				// Steps of 30 always land exactly, because every target is a multiple of 150.
				chapterScroll += chapterScroll < target ? 30 : -30;
			}
			// Hidden 4 frames, then shown 4.
			chapterDotHidden = ticks / 4 % 2 == 1;
			if (chapterPage == 1) {
				typeOn(GameData.storyTexts[chapter]);
			}
			break;
		case LOADING:
			int[] sheets = loadingLists[loadingList];
			if (loadedCount < sheets.length) {
				listener.loadSheet(sheets[loadedCount]);
			}
			loadedCount++;
			// One frame past the last sheet, as at start-up, then the chapter starts.
			if (loadedCount > sheets.length) {
				loadedCount = 0;
				startChapter();
			}
			break;
		case BATTLE:
			updateBattle();
			break;
		case VICTORY:
			// One more sprite every 8 frames, each with a shake.
			if (shakeTimer > 0) {
				shakeTimer--;
			}
			// Five sprites, one every 8 frames; the keys go on only at victoryStep 5.
			if (victoryStep < 5 && ticks % 8 == 0) {
				victoryStep++;
				shakeTimer = 4;
			}
			break;
		case ENDING:
			typeOn(GameData.endingTexts[0]);
			break;
		case STORY:
			typeOn(GameData.storyTexts[storyIndex]);
			break;
		default:
			break;
		}
	}

	private void typeOn(String text) {
		// One character a frame, until the text ends or textComplete shows it whole.
		if (!textComplete && typedChars < text.length()) {
			typedChars++;
		}
	}

	private void renderChapters() throws IOException {
		switch (state) {
		case BATTLE:
			listener.drawGame();
			break;
		case CHAPTER_SELECT:
			listener.drawChapterSelect();
			break;
		case LOADING:
			listener.drawLoading();
			break;
		case MAP:
			listener.drawMap();
			break;
		case VICTORY:
			listener.drawVictory();
			break;
		case STAGE_RATING:
			listener.drawStageRating();
			break;
		case LEVEL_RATING:
			listener.drawLevelRating();
			break;
		case ENDING:
			listener.drawEnding();
			break;
		default:
			listener.drawStory();
			break;
		}
		// Drawn last, over every chapter screen.
		renderOverlays();
	}

	private void chaptersKey(int action) {
		if (overlayKey(action)) {
			return;
		}
		boolean ok = action == 4 || action == 5;
		switch (state) {
		case CHAPTER_SELECT:
			chapterSelectKey(action);
			break;
		case BATTLE:
			battleKey(action);
			break;
		case MAP:
			if (action == 4) {
				showLegend = !showLegend;
				legendHeight = 0;
			} else if (action == 5 || action == 6 || action == 14) {
				state = BATTLE;
			}
			break;
		case VICTORY:
			// Keys are ignored until all five sprites are shown.
			if ((ok || action == 6) && victoryStep == 5) {
				enter(STAGE_RATING);
			}
			break;
		case STAGE_RATING:
			if (ok || action == 6) {
				enter(LEVEL_RATING);
			}
			break;
		case LEVEL_RATING:
			if (ok) {
				finishChapter();
			}
			break;
		case ENDING:
		case STORY:
			// The first press shows the whole text; the next one goes on.
			if (ok && !textComplete) {
				textComplete = true;
			} else if (ok || action == 6) {
				if (state == ENDING) {
					// Hero difficulty opens once the game is finished.
					gameFinished = true;
					// The select screen opens on the last chapter.
					selectedChapter = GameData.CHAPTERS - 1;
					showTip(6);
					save();
				}
				openChapterList();
			}
			break;
		default:
			break;
		}
	}

	private void chapterSelectKey(int action) {
		boolean ok = action == 4 || action == 5;
		if (chapterPage == 1) {
			// The story: 5 shows it whole, 5 again loads the chapter.
			if (ok && !textComplete) {
				textComplete = true;
			} else if (ok) {
				loadingList = chapter;
				// Tips cycle by chapter: with 4 tips, chapter 5 shows tip 1.
				loadingTip = chapter % GameData.loadingTips.length;
				loadedCount = 0;
				enter(LOADING);
			} else if (action == 6) {
				chapterPage = 0;
			}
		} else if (showDifficulty) {
			// Hero difficulty (1) can only be chosen after the game is finished.
			if ((action == 0 || action == 1) && gameFinished) {
				difficulty ^= 1;
				if (difficulty == 1) {
					showTip(11);
				}
			} else if (ok) {
				showDifficulty = false;
				chapterPage = 1;
				typedChars = 0;
				textComplete = false;
			} else if (action == 6) {
				showDifficulty = false;
			}
		} else if (action == 2 && selectedChapter > 0 || action == 3 && selectedChapter < GameData.CHAPTERS - 1) {
			selectedChapter += action == 2 ? -1 : 1;
			chapter = selectedChapter;
		} else if (ok) {
			// A chapter not reached cannot start; past the free ones the trial asks for purchase 0.
			if (chapterScores[chapter] < 0) {
				return;
			}
			if (!chapterOpen(chapter)) {
				openPurchase(0, CHAPTER_SELECT);
				return;
			}
			difficulty = 0;
			showDifficulty = true;
		} else if (action == 6) {
			enter(MAIN_MENU);
		}
	}

	/** After loading: the chapter's rooms and units, the hero at full hp in the first room. */
	private void startChapter() {
		try {
			for (int i = 0; i < UNIT_ROUTES.length; i++) {
				// Unit routes are read again each chapter. Route 1, the hero's, stays as
				// loadWeaponData left it.
				short[][] route = readTable("/data/anim/u" + UNIT_ROUTES[i] + ".txt");
				GameData.routeRanges[UNIT_ROUTES[i]] = route[0];
				GameData.pathY[UNIT_ROUTES[i]] = route[1];
				GameData.pathX[UNIT_ROUTES[i]] = route[2];
				GameData.animations[UNIT_ROUTES[i]] = route[3];
			}
			// Four lines: room layout (16 values a room), tile index, tiles, then spawns (4 values
			// a unit).
			short[][] rooms = readTable("/data/room/" + chapter + ".txt");
			GameData.roomLayout = rooms[0];
			GameData.roomTileIndex = rooms[1];
			GameData.roomTiles = rooms[2];
			spawns = rooms[3];
		} catch (IOException e) {
			e.printStackTrace();
			// A chapter that cannot be read goes back to the list.
			openChapterList();
			return;
		}
		// 16 layout values per room: 64 values make 4 rooms.
		roomVisited = new byte[GameData.roomLayout.length / 16];
		mapId = chapter + 1;
		tileSheet = TILE_SHEET;
		effects = idleActors(8);
		floorObjects = idleActors(8);
		player = new Walker();
		player.start(0, 0, 0, 40, 150, 0, -1);
		player.setHp(hitPoints);
		rage = 0;
		rageMax = RAGE_MAX;
		// The revive lasts for one chapter only.
		purchased[5] = false;
		comboCount = 0;
		comboTimer = 0;
		bestCombo = 0;
		kills = 0;
		hpLost = 0;
		chapterFrames = 0;
		// 4 spawn values per unit, so 40 values are 10 enemies; waves add more later.
		chapterEnemies = spawns.length / 4;
		deathStep = 0;
		sceneActive = true;
		victoryDelay = -1;
		popupTimer = -1;
		attackQueued = false;
		// Runs while state is still LOADING, so roomBegins skips the fade and the mission.
		enterRoom(0, 40);
		enter(BATTLE);
		// Must follow enter(BATTLE): the dialog returns to the state it finds, which must be
		// BATTLE.
		chapterBegins();
	}

	private static MovingActor[] idleActors(int count) {
		MovingActor[] list = new MovingActor[count];
		for (int i = 0; i < count; i++) {
			list[i] = new MovingActor();
			list[i].active = false;
		}
		return list;
	}

	/** Puts the player at x in room and its units in walkers; the target room holds the target. */
	private void enterRoom(int room, int x) {
		currentRoom = room;
		roomVisited[room] = 1;
		int count = 0;
		for (int i = 0; i < spawns.length; i += 4) {
			// Counted first, to size walkers exactly.
			count += spawns[i] == room ? 1 : 0;
		}
		walkers = new Walker[count];
		targetIndex = -1;
		targetWalker = -1;
		count = 0;
		for (int i = 0; i < spawns.length; i += 4) {
			if (spawns[i] == room) {
				Walker unit = new Walker();
				unit.start(spawns[i + 1], 1, 1, spawns[i + 2], spawns[i + 3], 0, 0);
				// Hero difficulty: units have twice the hp.
				unit.setHp(GameData.unitStats[spawns[i + 1] * 5] * (difficulty + 1));
				// Layout value 3 is 1 in the target room, and a unit there of level 14 or more is
				// the target; if several qualify, the last one is taken.
				if (GameData.roomLayout[(room << 4) + 3] == 1 && spawns[i + 1] >= 14) {
					targetIndex = count;
				}
				walkers[count++] = unit;
			}
		}
		for (int i = 0; i < floorObjects.length; i++) {
			floorObjects[i].active = false;
		}
		player.offsetX = x;
		sortActors();
		roomBegins(room);
	}

	private void battleKey(int action) {
		// Keys do nothing while the hero is falling or after the target has fallen.
		if (deathStep > 0 || victoryDelay >= 0) {
			return;
		}
		switch (action) {
		case 4:
			// Queued here and taken by stepPlayer on the next frame.
			attackQueued = true;
			break;
		case 5:
			openPauseMenu();
			break;
		case 6:
			openStatusMenu();
			break;
		case 10:
			roar();
			break;
		case 11:
			special();
			break;
		case 12:
			openWeaponUpgrade();
			break;
		case 14:
			// Key 0: the map.
			showLegend = false;
			legendHeight = 0;
			enter(MAP);
			break;
		default:
			break;
		}
	}

	private void updateBattle() {
		blinkCounter++;
		if (shakeTimer > 0) {
			shakeTimer--;
		}
		if (popupTimer >= 0) {
			popupTimer--;
		}
		if (deathStep > 0) {
			// Lost: the player falls, then back to the chapter select.
			player.step(14);
			// deathStep rises every 10 frames and passes 5 after five steps.
			if (ticks % 10 == 0 && ++deathStep > 5) {
				// A fallen hero is offered the revive (option 5) once; cancel comes back here and goes on.
				if (deathStep == 6 && player.hp <= 0) {
					openPurchase(5, state);
				} else {
					// A loss on the bridge leaves hp above 0, so it comes straight here.
					openChapterList();
				}
			}
			return;
		}
		if (purchased[5]) {
			// The revive's rage is unlimited for the chapter.
			rage = rageMax;
		}
		chapterFrames++;
		updateExtras();
		// The combo ends COMBO_FRAMES after the last hit.
		if (comboTimer > 0 && --comboTimer == 0) {
			comboCount = 0;
		}
		stepPlayer();
		for (int i = 0; i < walkers.length; i++) {
			stepEnemy(walkers[i]);
		}
		for (int i = 0; i < effects.length; i++) {
			effects[i].update();
		}
		for (int i = 0; i < floorObjects.length; i++) {
			pickUp(floorObjects[i]);
		}
		trailHp(player);
		for (int i = 0; i < walkers.length; i++) {
			trailHp(walkers[i]);
		}
		// Sorted again after the moves, before drawing.
		sortActors();
		// The camera centres the player but stops at the room's edges. Example: with a 240 px
		// screen and the player at x 40, cameraX is min(0, 80) = 0.
		cameraX = Math.max(screenWidth - GameData.ROOM_WIDTH, Math.min(0, centerX - player.offsetX));
		// Loss is checked before victory, so a frame with both counts as lost.
		if (player.hp <= 0) {
			deathStep = 1;
			sceneActive = false;
		} else if (victoryDelay > 0 && !tipHolds() && --victoryDelay == 0) {
			winChapter();
		}
	}

	private void stepPlayer() {
		int current = player.state;
		boolean moving = leftHighlighted || rightHighlighted || upHighlighted || downHighlighted;
		int next;
		if (current >= 2 && current <= 4) {
			// The chain: attack 2, 3, 4 while 5 comes again, else the attack's recovery (15-17).
			next = attackQueued && current < 4 ? current + 1 : current + 13;
		} else if (attackQueued) {
			// During a recovery (15, 16), 5 chains the next attack (3, 4); otherwise a new chain
			// starts at 2. Example: state 3 without 5 goes to 16.
			next = current == 15 || current == 16 ? current - 12 : 2;
		} else {
			next = moving ? 1 : 0;
		}
		// Facing changes only while standing, walking or recovering, never mid-attack.
		if (next == 1 && (current <= 1 || current >= 15)) {
			if (leftHighlighted || rightHighlighted) {
				player.direction = (byte) (leftHighlighted ? 1 : 0);
				player.turnSide = leftHighlighted ? 0 : 2;
			} else {
				player.turnSide = upHighlighted ? 1 : 3;
			}
		}
		player.step(next);
		// The queued 5 is used up only when a new attack state begins.
		if (player.state != current && player.state >= 2 && player.state <= 4) {
			attackQueued = false;
		}
		strike(player);
		keepOnFloor(player);
		// A cleared room lets the player walk on into the next one.
		if (player.offsetX >= GameData.ROOM_WIDTH - 10 && roomCleared() && roomOpen()
				&& GameData.roomLayout[(currentRoom << 4) + 8] != -1) {
			// Rooms follow in order; a layout value 8 of -1 means no next room.
			enterRoom(currentRoom + 1, 30);
		}
	}

	private void stepEnemy(Walker unit) {
		if (!unit.active) {
			return;
		}
		if (unit.state == 14) {
			// Fallen: blinks for its last frames, then goes.
			unit.step(14);
			// Shown while stepCounter is above 10, then on two frames of every four; gone at 0.
			unit.visible = unit.stepCounter > 10 || unit.stepCounter % 4 < 2;
			unit.active = unit.stepCounter > 0;
			return;
		}
		if (heldBack(unit)) {
			return;
		}
		int dx = player.offsetX - unit.offsetX;
		int dy = player.offsetY - unit.offsetY;
		int next = 0;
		if (unit.speedLeft > 0) {
			unit.speedLeft--;
		}
		if (unit.state <= 1 && player.hp > 0) {
			// Walks to the player and attacks when in reach; speedLeft is the wait between attacks.
			unit.direction = (byte) (dx >= 0 ? 0 : 1);
			// Reach is 36 px across and 6 px in depth.
			if (Math.abs(dx) <= 36 && Math.abs(dy) <= 6) {
				if (unit.speedLeft == 0) {
					next = 2;
					// 30 to 59 frames until the next attack.
					unit.speedLeft = 30 + random.nextInt(30);
				}
			} else {
				next = 1;
				// Far away the unit closes in across the room; within 30 px it lines up in depth.
				unit.turnSide = Math.abs(dx) > 30 ? (dx > 0 ? 2 : 0) : (dy < 0 ? 1 : 3);
			}
		}
		unit.step(next);
		// The sound plays on the first step of the attack.
		if (unit.state == 2 && unit.stepPos == 0 && unit.actionArg >= 0) {
			playEffect(unit.actionArg, 1);
		}
		strike(unit);
		keepOnFloor(unit);
	}

	private static void keepOnFloor(Walker unit) {
		unit.offsetY = Math.max(FLOOR_TOP, Math.min(FLOOR_BOTTOM, unit.offsetY));
		unit.offsetX = Math.max(10, Math.min(GameData.ROOM_WIDTH - 10, unit.offsetX));
	}

	private boolean roomCleared() {
		for (int i = 0; i < walkers.length; i++) {
			if (walkers[i].hp > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When the attacker's state reaches the step of its object, the object (a hit effect) starts
	 * and every unit of the other side within its reach is hit.
	 */
	private void strike(Walker attacker) {
		// groupTarget -1 means the attack has no objects left.
		if (attacker.groupTarget < 0 || attacker.stepPos != attacker.groupTarget) {
			return;
		}
		int[] blow = attacker.getStats();
		for (int i = 0; i < effects.length; i++) {
			if (!effects[i].active) {
				effects[i].start(blow[0], blow[1], blow[2], blow[3], blow[4], blow[5]);
				break;
			}
		}
		if (attacker == player) {
			for (int i = 0; i < walkers.length; i++) {
				if (walkers[i].hp > 0 && inReach(blow, walkers[i])) {
					hit(player, walkers[i], i);
				}
			}
		} else if (player.hp > 0 && inReach(blow, player)) {
			hit(attacker, player, -1);
		}
		// objectData holds 5 values per object, the first being the step the object fires on.
		attacker.groupStart++;
		attacker.groupTarget = attacker.groupStart < attacker.groupEnd
				? GameData.objectData[attacker.groupStart * 5] : -1;
	}

	static boolean inReach(int[] blow, Walker target) {
		// The reach is a 48 x 16 box around the blow's point, tested against a 28 x 12 body.
		return overlaps(blow[2] - 24, blow[3] - 8, blow[2] + 24, blow[3] + 8, target.offsetX - 14,
				target.offsetY - 6, target.offsetX + 14, target.offsetY + 6);
	}

	/** Hp lost to a blow: attack against half the defence, at least 1; a critical blow doubles it. */
	static int damage(int attack, int defense, boolean critical) {
		// Example: attack 30 against defence 10 takes 25, or 50 when critical; attack 3 against
		// defence 20 still takes 1.
		return Math.max(1, attack - defense / 2) * (critical ? 2 : 1);
	}

	private void hit(Walker attacker, Walker target, int index) {
		boolean heroHits = attacker == player;
		// unitStats holds 5 values per level: 0 hp, 1 attack, 2 defence, 3 experience, 4 gold
		// dropped.
		int power = heroHits ? attack : GameData.unitStats[attacker.level * 5 + 1];
		int guard = heroHits ? GameData.unitStats[target.level * 5 + 2] : defense;
		// Capped at the hp left, so hpLost counts only real loss. Only the hero's blows can be
		// critical, at critical percent.
		int lost = Math.min(target.hp, damage(power, guard, heroHits && random.nextInt(100) < critical));
		target.hp -= lost;
		target.hurtTimer = 0;
		// The target turns to face the attacker.
		target.direction = (byte) (attacker.direction ^ 1);
		shakeTimer = 4;
		if (heroHits) {
			comboCount++;
			comboChanged = true;
			comboTimer = COMBO_FRAMES;
			bestCombo = Math.max(bestCombo, comboCount);
			targetWalker = index;
		} else {
			hpLost += lost;
		}
		rage = Math.min(rageMax, rage + (heroHits ? 10 : 5));
		int blow = GameData.getBlowEffect(attacker.level, attacker.state);
		if (target.hp <= 0) {
			target.setState(14);
			target.stepCounter = 30;
			if (heroHits) {
				killed(target);
			}
		} else if (blow == 2) {
			target.kickX = 3;
			target.setState(12);
		} else if (blow == 1 && GameData.getBlowGuard(target.level, target.state, 0) == 0) {
			target.setState(10);
		}
	}

	private void killed(Walker unit) {
		kills++;
		gainExp(GameData.unitStats[unit.level * 5 + 3]);
		int kind = dropKind(unit.level, kills);
		if (kind >= 0) {
			// Hero difficulty drops three times as much.
			int amount = (kind == 0 ? GameData.unitStats[unit.level * 5 + 4] : 1) * (difficulty == 1 ? 3 : 1);
			for (int i = 0; i < floorObjects.length; i++) {
				if (!floorObjects[i].active) {
					floorObjects[i].start(18, kind, unit.offsetX, unit.offsetY, -1, 0);
					// targetX carries the amount for pickUp to add.
					floorObjects[i].targetX = amount;
					break;
				}
			}
		}
		if (targetIndex >= 0 && walkers[targetIndex] == unit) {
			victoryDelay = VICTORY_DELAY;
		}
	}

	/** What the kills-th kill drops: 0 gold, 1 gems, 2 a flame book (generals), -1 nothing. */
	static int dropKind(int level, int kills) {
		if (level >= 14) {
			return 2;
		}
		// Every fifth kill drops gems, every other fourth kill nothing, the rest gold: kill 20
		// gives gems, kill 8 nothing, kill 7 gold.
		return kills % 5 == 0 ? 1 : kills % 4 == 0 ? -1 : 0;
	}

	/** The player walking over a drop takes it; the popup over the player shows it. */
	private void pickUp(MovingActor drop) {
		drop.update();
		if (drop.active && Math.abs(drop.offsetX - player.offsetX) < 20 && Math.abs(drop.offsetY - player.offsetY) < 14) {
			// animFrame is the inventory slot route 18 gives the drop.
			inventory[drop.animFrame] += drop.targetX;
			popupItem = drop.animFrame;
			popupAmount = drop.targetX;
			popupTimer = 24;
			drop.active = false;
			itemTaken(popupItem);
		}
	}

	/** The bar behind the hp (trailingHp) follows the hp down a while after a hit. */
	private static void trailHp(Walker unit) {
		// Counts up from the last hit, to at most 25.
		if (unit.hurtTimer < 25) {
			unit.hurtTimer++;
		}
		int hp = Math.max(0, unit.hp);
		if (unit.hurtTimer > 10 && unit.trailingHp > hp) {
			// Closes a sixth of the gap each frame, at least 1: a gap of 60 shrinks by 10.
			unit.trailingHp = Math.max(hp, unit.trailingHp - Math.max(1, (unit.trailingHp - hp) / 6));
		}
	}

	/** Player and units in the order they are drawn, back (small y) to front. */
	private void sortActors() {
		actors.removeAllElements();
		actors.addElement(player);
		for (int i = 0; i < walkers.length; i++) {
			if (walkers[i].active) {
				int at = actors.size();
				// Strict >, so the player and earlier walkers stay behind units of equal y.
				while (at > 0 && ((Walker) actors.elementAt(at - 1)).offsetY > walkers[i].offsetY) {
					at--;
				}
				actors.insertElementAt(walkers[i], at);
			}
		}
	}

	/**
	 * Adds experience. Past the level's span the level rises, with the stats of its levelStats row
	 * and full hp (tip 13); at levelCap the experience stops at the span's end (tip 100).
	 */
	void gainExp(int exp) {
		totalExp += exp;
		// A large gain can raise several levels in one call.
		while (totalExp - levelStartExp >= levelExpSpan) {
			if (level + 1 >= levelCap) {
				// Held at the span's end, so the bar shows full.
				totalExp = levelStartExp + levelExpSpan;
				showTip(100);
				return;
			}
			int row = (level + 1) * GameData.levelStatStride;
			int last = level * GameData.levelStatStride;
			// Only the differences are added, so weapon and seal bonuses stay.
			attack += GameData.levelStats[row] - GameData.levelStats[last];
			defense += GameData.levelStats[row + 1] - GameData.levelStats[last + 1];
			hitPoints += GameData.levelStats[row + 2] - GameData.levelStats[last + 2];
			levelStartExp += levelExpSpan;
			levelExpSpan = GameData.levelStats[row + 3];
			level++;
			if (player != null) {
				player.setHp(hitPoints);
			}
			showTip(13);
		}
	}

	/** The target has fallen: the chapter's figures and rating, then the victory. */
	private void winChapter() {
		wonChapter = chapter;
		// Counts 60 ms a frame: 3000 frames are 180 s.
		stageStats[0] = chapterFrames * 60 / 1000;
		stageStats[1] = bestCombo;
		// Waves raise chapterEnemies as well.
		stageStats[2] = kills * 100 / chapterEnemies;
		stageStats[3] = Math.min(100, hpLost * 100 / hitPoints);
		rating = rate(stageStats);
		chapter = wonChapter + 1;
		victoryStep = 0;
		enter(VICTORY);
	}

	/** Rating 0-3 from time (s), best combo, kill % and hp lost %: one point each for a good figure, less one. */
	static int rate(int[] stats) {
		// Example: 150 s, combo 12, 90% kills and 40% hp lost make 3 points, rating 2.
		int points = (stats[0] <= 180 ? 1 : 0) + (stats[1] >= 10 ? 1 : 0) + (stats[2] >= 80 ? 1 : 0)
				+ (stats[3] <= 30 ? 1 : 0);
		return Math.max(0, points - 1);
	}

	/** Stores the chapter's rank and score, opens the next chapter (tip 33 on), or the ending after the tenth. */
	private void finishChapter() {
		// The top rank needs hero difficulty.
		chapterRanks[wonChapter] = Math.max(chapterRanks[wonChapter], rating == 3 && difficulty == 1 ? 4 : rating);
		// Example: rating 2, combo 12 and 90% kills score 3000 + 120 + 90 = 3210, kept only if
		// higher than before.
		chapterScores[wonChapter] = Math.max(chapterScores[wonChapter],
				1000 * (rating + 1) + 10 * stageStats[1] + stageStats[2]);
		if (wonChapter + 1 < GameData.CHAPTERS) {
			// The tip shows only the first time a chapter opens.
			if (unlockNext(chapterScores, wonChapter)) {
				showTip(33 + wonChapter);
			}
			selectedChapter = wonChapter + 1;
			openChapterList();
		} else {
			chapter = wonChapter;
			typedChars = 0;
			textComplete = false;
			enter(ENDING);
		}
		save();
	}

	/** Opens the chapter after won (score -1 becomes 0); false when it was open already or there is none. */
	static boolean unlockNext(int[] scores, int won) {
		if (won + 1 < scores.length && scores[won + 1] < 0) {
			scores[won + 1] = 0;
			return true;
		}
		return false;
	}
	// ---- end chapters and battle ----

	// ---- battle extras: states 60-62 and 38 ----
	/** A dialog scene over the battle: the box slides up, each line types out, 5 completes it, 5 again the next line. */
	private static final int DIALOG = 60;
	/** The special (full rage, key 3): drawRewardScreen flashes, then every enemy on screen is struck. */
	private static final int SPECIAL = 61;
	/** The drink choice, a story event at the start of DRINK_CHAPTER. */
	private static final int DRINK = 62;
	/** The bridge battle; GameScreen maps "up" to action 18, the roar, here. */
	private static final int BRIDGE = 38;
	/** Rage the roar needs and spends. */
	private static final int ROAR_RAGE = 400;
	/** Frames the special flashes before it strikes; its blow is SPECIAL_POWER times the attack. */
	private static final int SPECIAL_FRAMES = 20;
	private static final int SPECIAL_POWER = 3;
	/** Frames a timed tip (tipTexts) and a notice (noticeTexts) show. */
	private static final int TIP_FRAMES = 40;
	private static final int NOTICE_FRAMES = 30;
	/** The room of a chapter that holds its mission: kill all (6 + chapter enemies), or the bridge battle. */
	private static final int MISSION_ROOM = 1;
	/**
	 * Chapter 4 has at least 10 enemies.
	 */
	private static final int KILL_ALL_BASE = 6;
	/** The bridge battle's chapter (tip 15): enemies sent, how many may cross, where the bridge ends. */
	private static final int BRIDGE_CHAPTER = 3;
	private static final int BRIDGE_WAVE = 24;
	private static final int BRIDGE_CROSS_LIMIT = 20;
	/**
	 * A unit at x 20 or less has crossed.
	 */
	private static final int BRIDGE_HEAD = 20;
	/** Rage that keeps rising each frame of the bridge battle. */
	private static final int BRIDGE_RAGE = 2;
	/** The chapter whose start offers the drink; sobriety adds this critical chance for the chapter. */
	private static final int DRINK_CHAPTER = 1;
	private static final int SOBER_CRITICAL = 10;
	/** Chapters with the battlefield shop in a secret spot of room 0 (tip 18: the fourth, eighth and tenth). */
	private static final int[] SECRET_CHAPTERS = { 3, 7, 9 };

	/** A tip (tipId) or notice (noticeId) is showing; tips asked for meanwhile wait in tipQueue. */
	public boolean tipShown = false;
	public boolean noticeShown = false;
	private final Vector tipQueue = new Vector();
	/** 5 has closed the tip; the next frame takes it away, so that tipId changes on the frame's thread only. */
	private boolean tipClosed = false;
	private int dialogReturn = BATTLE;
	private int specialReturn = BATTLE;
	/** Frames each walker of the room stays held by the roar or the special. */
	private int[] holdTimers = new int[0];
	/** Units still to come into the mission room; units that have crossed the bridge. */
	private int waveLeft = 0;
	public int bridgeCrossed = 0;
	public boolean bridgeActive = false;
	private int lastRage = 0;
	private int jadeCounted = 0;
	private int soberBonus = 0;
	/** The last chapter's target has flown into a rage (tip 29). */
	private boolean targetRaging = false;

	{
		// One x per frame of the banner: it slides in, holds at 150, then slides out.
		bannerOffsets = new int[] { -80, -20, 40, 100, 140, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,
				160, 200, 260, 330, 400 };
		effectIds = new int[8];
		effectFlags = new byte[8];
		for (int i = 0; i < SECRET_CHAPTERS.length; i++) {
			secretRooms[SECRET_CHAPTERS[i]] = new byte[] { 0 };
			// The spot is at x 440, y 130 of room 0.
			secretSpots[SECRET_CHAPTERS[i]] = new short[] { 440, 130 };
		}
	}

	/** Tip id: the numbered ones wait for 5, the others (tipTexts) show TIP_FRAMES frames; one at a time. */
	void showTip(int id) {
		if (tipShown) {
			Integer queued = Integer.valueOf(id);
			// The tip already showing, and duplicates, are not queued again.
			if (id != tipId && !tipQueue.contains(queued)) {
				tipQueue.addElement(queued);
			}
			return;
		}
		tipId = id;
		tipTimer = 0;
		tipLength = TIP_FRAMES;
		tipShown = true;
	}

	/** The tips drawTip gives a page of their own, with "5 to continue". */
	static boolean tipWaits(int id) {
		return id >= 33 || id == 6 || id == 11 || id == 13 || id == 15 || id == 16 || id == 18 || id == 19
				|| id == 20 || id == 22 || id == 23 || id == 29;
	}

	private void nextTip() {
		tipShown = false;
		if (!tipQueue.isEmpty()) {
			// First in, first out.
			int id = ((Integer) tipQueue.elementAt(0)).intValue();
			tipQueue.removeElementAt(0);
			showTip(id);
		}
	}

	void showNotice(int id) {
		noticeId = id;
		noticeTimer = 0;
		noticeLength = NOTICE_FRAMES;
		noticeShown = true;
	}

	/** A tip that waits for 5 is showing: it holds the battle, and the victory, until then. */
	private boolean tipHolds() {
		return tipShown && tipWaits(tipId);
	}

	/** Runs the timed tip and the notice; true while a tip that waits for 5 holds the screen below. */
	private boolean overlayPaused() {
		if (tipClosed) {
			tipClosed = false;
			if (tipId == 100 && !purchased[1]) {
				// Tip 100: the level cap is opened in the shop (option 1).
				openPurchase(1, state);
			}
			// Comes after openPurchase, so the next tip waits over the purchase screen.
			nextTip();
		}
		if (noticeShown && ++noticeTimer > noticeLength) {
			noticeShown = false;
		}
		// The notice runs even while a tip holds.
		if (tipHolds()) {
			return true;
		}
		if (tipShown && ++tipTimer > tipLength) {
			nextTip();
		}
		return false;
	}

	/** A tip that waits takes every key; 5 closes it. */
	private boolean overlayKey(int action) {
		if (tipHolds()) {
			// Only 5 closes the tip; every other key is swallowed.
			tipClosed |= action == 4;
			return true;
		}
		return false;
	}

	/** The scene change (blackout, fade) over a battle screen, then the tip and the notice. */
	private void renderOverlays() {
		if (state == BATTLE || state == BRIDGE || state == DIALOG || state == DRINK) {
			listener.drawBlackout();
			listener.drawFade();
		}
		if (tipShown) {
			listener.drawTip();
		}
		if (noticeShown) {
			listener.drawNotice();
		}
	}

	private void updateExtrasState() {
		if (overlayPaused()) {
			return;
		}
		switch (state) {
		case DIALOG:
			// The box slides up first; the text types only after that.
			if (dialogSlide < 10) {
				dialogSlide++;
			} else if (!dialogComplete) {
				typeOn(GameData.dialogTexts[GameData.dialogIds[dialogScene][dialogLine]]);
			}
			break;
		case SPECIAL:
			if (++flashCount >= SPECIAL_FRAMES) {
				strikeAll();
				rage = 0;
				shakeTimer = 8;
				// Set directly, so the battle keeps its frame count.
				state = specialReturn;
			}
			break;
		case BRIDGE:
			updateBattle();
			break;
		default:
			break;
		}
	}

	private void renderExtrasState() throws IOException {
		switch (state) {
		case DIALOG:
			listener.drawDialogScene();
			break;
		case SPECIAL:
			listener.drawRewardScreen();
			break;
		case DRINK:
			listener.drawGame();
			listener.drawDrinkChoice();
			break;
		default:
			listener.drawGame();
			break;
		}
		renderOverlays();
	}

	private void extrasKey(int action) {
		if (overlayKey(action)) {
			return;
		}
		switch (state) {
		case DIALOG:
			dialogKey(action);
			break;
		case DRINK:
			if (action == 0 || action == 1) {
				drinkChoice ^= 1;
			} else if (action == 4) {
				drink(drinkChoice);
				// Set directly; beginFight then starts the banner.
				state = BATTLE;
				beginFight();
			}
			break;
		case BRIDGE:
			// Up (18) roars on the bridge; other keys act as in the battle.
			battleKey(action == 18 ? 10 : action);
			break;
		default:
			break;
		}
	}

	/** Starts dialog scene over the battle; it goes back to the screen it started from. */
	void startDialog(int scene) {
		dialogScene = scene;
		dialogLine = 0;
		dialogSlide = 0;
		typedChars = 0;
		textComplete = false;
		dialogComplete = false;
		dialogReturn = state;
		state = DIALOG;
	}

	/** 5 shows the line whole, then goes to the next line; after the last the scene ends. */
	private void dialogKey(int action) {
		// Keys wait until the box is fully up.
		if (action != 4 || dialogSlide < 10) {
			return;
		}
		if (!textComplete && !dialogComplete) {
			textComplete = true;
		} else if (dialogLine + 1 < GameData.dialogIds[dialogScene].length) {
			// Raised only within the scene: the frame thread may draw the line before state changes.
			dialogLine++;
			typedChars = 0;
			textComplete = false;
			dialogComplete = false;
		} else {
			dialogSlide = 10;
			state = dialogReturn;
			// Scene chapter * 2 is the chapter's opening; chapter * 2 + 1 is its target's scene.
			if (dialogScene == chapter * 2) {
				openingDone();
			}
		}
	}

	/** After a chapter's opening: the first tells of the lost weapon (tips 22, 23), DRINK_CHAPTER offers the drink. */
	private void openingDone() {
		if (chapter == 0) {
			showTip(22);
			showTip(23);
		}
		if (chapter == DRINK_CHAPTER) {
			drinkChoice = 0;
			state = DRINK;
			return;
		}
		beginFight();
	}

	/** The fight begins: the stage banner slides across and the first enemy shouts. */
	private void beginFight() {
		// One banner offset per frame: 21 frames.
		bannerTimer = bannerOffsets.length;
		bannerStep = 0;
		shout(0, 0);
	}

	/** 0 drinks: full rage, a quarter of the hp lost; 1 stays sober: SOBER_CRITICAL more critical for the chapter. */
	void drink(int choice) {
		if (choice == 0) {
			rage = rageMax;
			// Drinking keeps three quarters of the hp: 100 hp leaves 75.
			player.hp -= player.hp / 4;
		} else {
			soberBonus = SOBER_CRITICAL;
			critical += soberBonus;
		}
		effectIds[0] = choice;
		effectCount = 1;
	}

	/** The chapter's battle has begun (after loading): the last chapter's effects end, its opening dialog starts. */
	private void chapterBegins() {
		// The sober bonus lasts one chapter and is taken off here.
		critical -= soberBonus;
		soberBonus = 0;
		effectCount = 0;
		bridgeActive = false;
		targetRaging = false;
		lastRage = 0;
		rewardTimer = -1;
		screenFlash = -1;
		bannerTimer = 0;
		blackoutFrames = 0;
		fadeState = 0;
		fadeStep = -1;
		showBubbles = true;
		startDialog(chapter * 2);
	}

	/**
	 * The player has come into room (from enterRoom): bubbles and holds for its units; on a change of
	 * room the fade, then its mission, or the target's dialog in the target room.
	 */
	private void roomBegins(int room) {
		// Sized to this room's walkers.
		holdTimers = new int[walkers.length];
		bubbleTimers = new int[walkers.length];
		bubbles = new int[walkers.length][4];
		missionType = 0;
		missionTarget = -1;
		missionStage = 0;
		killAllTimer = 0;
		showRemaining = false;
		waveLeft = 0;
		if (state != BATTLE) {
			// The chapter's first room: chapterBegins follows.
			return;
		}
		fadeState = 1;
		fadeStep = 0;
		if (room == MISSION_ROOM && chapter == BRIDGE_CHAPTER) {
			bridgeActive = true;
			bridgeCrossed = 0;
			// The room's own units count toward the wave of 24.
			waveLeft = BRIDGE_WAVE - walkers.length;
			remainingCount = BRIDGE_WAVE << 4;
			showRemaining = true;
			state = BRIDGE;
			showTip(15);
		} else if (room == MISSION_ROOM) {
			// At least 6 + chapter, or the room's own units if there are more.
			int total = Math.max(KILL_ALL_BASE + chapter, walkers.length);
			missionType = 1;
			missionTarget = 0;
			missionTargets = new short[][] { { (short) room, (short) total, (short) total } };
			killAllTimer = 45;
			remainingCount = total << 4;
			waveLeft = total - walkers.length;
		} else if (targetIndex >= 0) {
			startDialog(chapter * 2 + 1);
		}
		// Outside the target room unit 0 shouts text 0; in it the target shouts text 1.
		shout(Math.max(0, targetIndex), targetIndex >= 0 ? 1 : 0);
	}

	/** Unit index shows bubbleTexts[text] over its head a while. */
	private void shout(int index, int text) {
		// Guards an empty room.
		if (index < walkers.length) {
			bubbleTimers[index] = 30;
			bubbles[index][0] = index;
			bubbles[index][3] = text;
		}
	}

	/** Each battle frame (from updateBattle): timers, rage, the mission, seals, secrets and the last target's rage. */
	private void updateExtras() {
		if (bridgeActive && state == BATTLE) {
			// Back from a menu or the map.
			state = BRIDGE;
		}
		if (screenFlash >= 0) {
			screenFlash--;
		}
		if (rewardTimer >= 0) {
			rewardTimer--;
		}
		if (killAllTimer > 0) {
			killAllTimer--;
		}
		if (bannerTimer > 0) {
			// bannerStep runs from 0 to length - 1.
			bannerStep = bannerOffsets.length - bannerTimer;
			bannerTimer--;
		}
		for (int i = 0; i < bubbleTimers.length; i++) {
			if (bubbleTimers[i] > 0) {
				bubbleTimers[i]--;
				bubbles[i][1] = walkers[i].offsetX;
				bubbles[i][2] = walkers[i].offsetY;
			}
		}
		if (bridgeActive) {
			bridgeRules();
		}
		// Fires only on the frame rage crosses a threshold; full rage shows its tip instead of the
		// roar's.
		if (lastRage < rageMax && rage >= rageMax) {
			showTip(2);
		} else if (lastRage < ROAR_RAGE && rage >= ROAR_RAGE) {
			showTip(1);
		}
		lastRage = rage;
		if (bridgeActive || missionType == 1 && missionStage == 0) {
			updateWave();
		}
		jadeSeals();
		findSecret();
		// Tip 29 shows once, when the last chapter's target drops below half its max hp.
		if (chapter == GameData.CHAPTERS - 1 && targetIndex >= 0 && !targetRaging && walkers[targetIndex].hp > 0
				&& walkers[targetIndex].hp * 2 < walkers[targetIndex].maxHp) {
			targetRaging = true;
			showTip(29);
		}
	}

	/** Rage keeps rising; a unit at the bridge's end has crossed; more than BRIDGE_CROSS_LIMIT lose the battle. */
	private void bridgeRules() {
		rage = Math.min(rageMax, rage + BRIDGE_RAGE);
		for (int i = 0; i < walkers.length; i++) {
			Walker unit = walkers[i];
			if (unit.active && unit.hp > 0 && unit.offsetX <= BRIDGE_HEAD) {
				unit.active = false;
				unit.hp = 0;
				bridgeCrossed++;
				showNotice(2);
			}
		}
		// 21 crossings lose the battle; hp stays above 0, so no revive is offered.
		if (bridgeCrossed > BRIDGE_CROSS_LIMIT) {
			bridgeActive = false;
			showRemaining = false;
			state = BATTLE;
			deathStep = 1;
			sceneActive = false;
		}
	}

	/**
	 * Mission rooms: a unit that has gone comes back at the right edge while the wave lasts. The
	 * remaining count is the wave plus the units standing; at 0 the mission is done.
	 */
	private void updateWave() {
		int standing = 0;
		for (int i = 0; i < walkers.length; i++) {
			Walker unit = walkers[i];
			// A gone unit comes back as the same kind at the right edge.
			if (!unit.active && waveLeft > 0) {
				int unitLevel = unit.level;
				// y is FLOOR_TOP to FLOOR_BOTTOM - 1.
				unit.start(unitLevel, 1, 1, GameData.ROOM_WIDTH - 20, FLOOR_TOP + random.nextInt(FLOOR_BOTTOM - FLOOR_TOP), 0, 0);
				unit.setHp(GameData.unitStats[unitLevel * 5] * (difficulty + 1));
				unit.visible = true;
				holdTimers[i] = 0;
				bubbleTimers[i] = 0;
				waveLeft--;
				// Counted, so the kill % includes wave units.
				chapterEnemies++;
			}
			standing += unit.active && unit.hp > 0 ? 1 : 0;
		}
		int remaining = waveLeft + standing;
		remainingCount = remaining << 4;
		if (missionType == 1) {
			missionTargets[missionTarget][2] = (short) remaining;
		}
		if (remaining > 0) {
			return;
		}
		if (bridgeActive) {
			bridgeActive = false;
			showRemaining = false;
			state = BATTLE;
		} else {
			missionStage = 1;
			showTip(0);
		}
		showNotice(0);
	}

	/** The room's passage opens only once its mission is done. */
	private boolean roomOpen() {
		return !bridgeActive && (missionType != 1 || missionStage != 0);
	}

	/**
	 * A unit held by the roar or the special stands still; on the bridge a unit walks on over it
	 * unless the hero stands in its way. True when the unit has had its frame.
	 */
	private boolean heldBack(Walker unit) {
		for (int i = 0; i < holdTimers.length; i++) {
			// A held unit skips its whole frame, attacks included.
			if (walkers[i] == unit && holdTimers[i] > 0) {
				holdTimers[i]--;
				return true;
			}
		}
		if (state == BRIDGE && unit.state <= 1
				&& (Math.abs(player.offsetX - unit.offsetX) > 36 || Math.abs(player.offsetY - unit.offsetY) > 6)) {
			unit.direction = 1;
			unit.turnSide = 0;
			unit.step(1);
			keepOnFloor(unit);
			return true;
		}
		if (targetRaging && targetIndex >= 0 && walkers[targetIndex] == unit) {
			// In its rage the last target hardly waits between attacks.
			unit.speedLeft = Math.min(unit.speedLeft, 5);
		}
		return false;
	}

	private boolean onScreen(Walker unit) {
		// Within centerX of the screen's middle, measured in screen coordinates.
		return unit.active && unit.hp > 0 && Math.abs(unit.offsetX + cameraX - centerX) <= centerX;
	}

	/**
	 * Key 1 (up on the bridge) at ROAR_RAGE rage spends it: every enemy on screen is knocked back
	 * (weapon levels 0-2), knocked down (3-5) or stunned (6 on), as weaponNames tells.
	 */
	void roar() {
		if (rage < ROAR_RAGE) {
			return;
		}
		rage -= ROAR_RAGE;
		lastRage = rage;
		// 0 for weapons 0-2, 1 for 3-5, 2 from 6 on.
		int effect = Math.min(2, weaponLevel / 3);
		for (int i = 0; i < walkers.length; i++) {
			Walker unit = walkers[i];
			if (onScreen(unit)) {
				if (effect == 0) {
					unit.offsetX += unit.offsetX < player.offsetX ? -40 : 40;
					keepOnFloor(unit);
				}
				unit.setState(effect == 2 ? 10 : 12);
				// Held 10, 40 or 70 frames.
				holdTimers[i] = effect == 0 ? 10 : effect == 1 ? 40 : 70;
				shout(i, 2);
			}
		}
		screenFlash = 5;
		shakeTimer = 8;
		playEffect(0, 1);
	}

	/** Key 3 at full rage: the special's flashes (drawRewardScreen), then it strikes. */
	void special() {
		if (rage < rageMax) {
			return;
		}
		specialReturn = state;
		flashCount = 0;
		state = SPECIAL;
		playEffect(0, 1);
	}

	/**
	 * The special strikes every enemy on screen with SPECIAL_POWER times the attack; those left
	 * standing are thrown back and held. The reward row shows how many it struck (1 to 5).
	 */
	private void strikeAll() {
		int struck = 0;
		for (int i = 0; i < walkers.length; i++) {
			Walker unit = walkers[i];
			if (!onScreen(unit)) {
				continue;
			}
			struck++;
			unit.hp -= Math.min(unit.hp, damage(attack * SPECIAL_POWER, GameData.unitStats[unit.level * 5 + 2], false));
			unit.hurtTimer = 0;
			if (unit.hp <= 0) {
				unit.setState(14);
				unit.stepCounter = 30;
				killed(unit);
			} else {
				unit.offsetX += unit.offsetX < player.offsetX ? -40 : 40;
				keepOnFloor(unit);
				unit.setState(12);
				holdTimers[i] = 20;
			}
		}
		if (struck > 0) {
			// Struck counts 1 to 5 map to rewardType 0-4.
			rewardType = Math.min(5, struck) - 1;
			rewardTimer = 30;
		}
	}

	/** A drop was taken: a flame book tells of the quest, 19 the first, 16 how many are still wanted, 18 all twenty. */
	private void itemTaken(int slot) {
		if (slot != 2) {
			return;
		}
		if (inventory[2] >= QUEST_BOOKS) {
			// Tip 18 shows only on the pickup that reaches twenty.
			if (inventory[2] - popupAmount < QUEST_BOOKS) {
				showTip(18);
			}
		} else {
			// 19 when this drop brought the first books.
			showTip(inventory[2] == popupAmount ? 19 : 16);
		}
	}

	/** Each jade seal gained (the shop sells them) gives 10 more max hp, 1 attack and 5 defence (tip 20). */
	private void jadeSeals() {
		// Counts only new seals, whether they came from the shop or from load().
		int gained = inventory[8] - jadeCounted;
		jadeCounted = inventory[8];
		if (gained > 0) {
			hitPoints += 10 * gained;
			attack += gained;
			defense += 5 * gained;
			// The fighting unit rises too, so its bar and hp change at once.
			player.maxHp += 10 * gained;
			player.trailingHp += 10 * gained;
			player.hp += 10 * gained;
			showTip(20);
		}
	}

	/** Standing on the secret spot of a secret room finds the battlefield shop: the pause menu's red row. */
	private void findSecret() {
		byte[] rooms = secretRooms[chapter];
		for (int i = 0; i < rooms.length; i++) {
			if (rooms[i] == currentRoom && !purchased[6]
					&& Math.abs(player.offsetX - secretSpots[chapter][i << 1]) < 16
					&& Math.abs(player.offsetY - secretSpots[chapter][(i << 1) + 1]) < 10) {
				purchased[6] = true;
				showNotice(1);
			}
		}
	}
	// ---- end battle extras ----

	// ---- the save ----
	/** The record store of the save, which holds one record. */
	private static final String SAVE_STORE = "save";

	/**
	 * Keeps what the restart clears (the chapters, the chosen one, game finished), what the hero
	 * carries from chapter to chapter and what was bought. A chapter won, a purchase granted and the
	 * restart write it.
	 */
	private void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// load() reads the fields in this same order; a change to one needs the same change in
			// the other.
			for (int i = 0; i < chapterScores.length; i++) {
				out.writeInt(chapterScores[i]);
				out.writeInt(chapterRanks[i]);
			}
			out.writeInt(selectedChapter);
			out.writeBoolean(gameFinished);
			int[] hero = { level, totalExp, levelStartExp, levelExpSpan, attack, defense, hitPoints, weaponLevel,
					questState, levelCap, jadeCounted, purchasedCount };
			for (int i = 0; i < hero.length; i++) {
				out.writeInt(hero[i]);
			}
			for (int i = 0; i < inventory.length; i++) {
				out.writeInt(inventory[i]);
			}
			for (int i = 0; i < purchased.length; i++) {
				out.writeBoolean(purchased[i]);
			}
			out.write(purchaseCounts);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
			// The store keeps one record, id 1: the first save adds it, later saves replace it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException | RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/** Reads the save at start-up; with none the game stays new. */
	private void load() {
		try {
			RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			if (data == null) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < chapterScores.length; i++) {
				chapterScores[i] = in.readInt();
				chapterRanks[i] = in.readInt();
			}
			selectedChapter = in.readInt();
			gameFinished = in.readBoolean();
			level = in.readInt();
			totalExp = in.readInt();
			levelStartExp = in.readInt();
			levelExpSpan = in.readInt();
			attack = in.readInt();
			defense = in.readInt();
			hitPoints = in.readInt();
			// Saved as an int; only byte values are meaningful.
			weaponLevel = (byte) in.readInt();
			questState = in.readInt();
			levelCap = in.readInt();
			jadeCounted = in.readInt();
			purchasedCount = in.readInt();
			for (int i = 0; i < inventory.length; i++) {
				inventory[i] = in.readInt();
			}
			for (int i = 0; i < purchased.length; i++) {
				purchased[i] = in.readBoolean();
			}
			// A save shorter than expected throws EOFException; the catch keeps the fields read so
			// far.
			in.readFully(purchaseCounts);
			// The hero's sprites follow the weapon held.
			weaponDirty = 1;
		} catch (IOException | RecordStoreException e) {
			e.printStackTrace();
		}
	}
	// ---- end of the save ----
}
