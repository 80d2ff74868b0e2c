package unnamed;

import com.compat.ui.graphics.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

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
	public int resumeState = 0;
	/** Frames since the current screen began; pauseTicks keeps it while state 9 shows. */
	public int ticks = 0;
	public int pauseTicks = 0;
	public int animFrame = 0;
	public int slowMotion = 0;

	/** Sheets loaded at start-up, one a frame. */
	public int[] imageIds;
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
	public byte weaponLevel = 0;
	/** Hero level (0-based) each weapon level needs before it can be upgraded. */
	public byte[] weaponLevelReq = { 1, 3, 5, 8, 11, 14, 17, 20 };
	public int weaponDirty = 0;
	/** Held items: 0 gold, 1 gems, 2 books, 3-9 the shop items. */
	public int[] inventory = new int[10];
	public int questState = 0;

	/** Chapters. */
	public int chapter = 0;
	public int chapterPage = 0;
	public int chapterScroll = 0;
	public int selectedChapter = 0;
	public int[] chapterScores = new int[10];
	public int[] chapterRanks = new int[10];
	public int[] chapterDotOffsets = new int[10];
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
	public byte[] roomVisited = null;
	public int cameraX = 0;
	public int cameraY = 0;
	public int shakeTimer = 0;
	public int screenFlash = -1;
	public int rage = 0;
	public int rageMax = 1;
	public int blinkCounter = 0;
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
	public int[] smsCounts = { 1, 1, 4, 2, 2, 1 };
	public String[] smsPrices = { "2.9", "2", "2", "2", "3", "3" };
	public boolean[] purchased = new boolean[7];
	public int purchasedCount = 0;
	public byte[] purchaseCounts = new byte[12];
	public int purchaseItem = 0;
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
		GameData.routeRanges = new short[ROUTES][];
		GameData.pathY = new short[ROUTES][];
		GameData.pathX = new short[ROUTES][];
		GameData.animations = new short[ROUTES][];
		// Route 1 is the hero's, drawn with the first weapon until an upgrade reloads it.
		loadWeaponData(0, 1);
	}

	public final void update() {
		ticks++;
		animFrame++;
		switch (state) {
		case STARTUP:
			// After the logo one sheet loads a frame; the bar shows 100% for one frame.
			if (ticks >= 80) {
				if (loadedCount < imageIds.length) {
					listener.handleIndex(imageIds[loadedCount]);
				}
				loadedCount++;
				if (loadedCount > imageIds.length) {
					loadedCount = 0;
					enter(SPLASH);
				}
			}
			break;
		case SPLASH:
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
		default:
			break;
		}
	}

	public final void render() throws IOException {
		switch (state) {
		case STARTUP:
			if (ticks < 80) {
				listener.handleUpdate();
			} else {
				listener.handleReset();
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
			listener.drawPurchase(state == PURCHASE_PAGES ? purchaseItem : state - PURCHASE_PROGRESS + 6);
			break;
		default:
			break;
		}
	}

	public final void keyDown(int action) {
		setHighlight(action, true);
		switch (state) {
		case SOUND_PROMPT:
			if (action == 5 || action == 6) {
				soundOn = action == 5;
				enter(INTRO);
			}
			break;
		case INTRO:
			// 5 skips to the title; on the title it opens the main menu.
			if (action == 4) {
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
		cursor = (cursor + delta + rows) % rows;
		int first = firstVisible;
		if (cursor < first) {
			first = cursor;
		} else if (cursor >= first + shown) {
			first = cursor - shown + 1;
		}
		if (first != firstVisible) {
			previousFirst = firstVisible;
			firstVisible = first;
			scrollStep = 4;
		}
	}

	/**
	 * Frame rectangles {x, y, w, h} of atlas sheet, one a line in /data/rect/sheet.txt.
	 */
	public final short[][] loadFrameRects(int sheet) {
		try {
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
		String[] lines = new String(bytes.toByteArray(), "UTF-8").trim().split("\n");
		short[][] rows = new short[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			String[] values = lines[i].trim().split("\\s+");
			rows[i] = new short[values.length];
			for (int j = 0; j < values.length; j++) {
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
		return bLeft < aRight && bRight > aLeft && bTop < aBottom && bBottom > aTop;
	}

	/**
	 * Plays sound effect, the sound /data/sound/effect.wav, at the volume of the volume screen when
	 * sound is on; it replaces the effect sounding.
	 */
	public static synchronized void playEffect(int effect, int priority) {
		if (!soundOn) {
			return;
		}
		stopEffect();
		try {
			Player player = Manager.createPlayer(MIDPHelper.d(GameState.class, "/data/sound/" + effect + ".wav"),
					"audio/x-wav");
			player.realize();
			player.prefetch();
			// The device's level runs 0 to 100, the volume 0 to 9.
			((VolumeControl) player.getControl("VolumeControl")).setLevel(effectVolume * 100 / 9);
			player.start();
			effectPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- in-battle menus (issue 8): states 50-57 ----
	/** The battle that the menus return to (owner: chapters & battle). */
	private static final int IN_BATTLE = 30;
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

	/** The battle's frame count, kept while a menu shows. */
	private int battleTicks = 0;

	/** Left soft in the battle. */
	public void openPauseMenu() {
		battleTicks = ticks;
		enter(PAUSE_MENU);
	}

	/** Right soft in the battle. */
	public void openStatusMenu() {
		battleTicks = ticks;
		statusCursor = 0;
		enter(STATUS_MENU);
	}

	/** Key 7 in the battle. */
	public void openWeaponUpgrade() {
		battleTicks = ticks;
		enter(WEAPON_UPGRADE);
	}

	private void backToBattle() {
		state = IN_BATTLE;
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
				statusCursor = (statusCursor + (action == 0 ? 3 : 1)) % 4;
			} else if (ok) {
				enter(STATUS_ROWS[statusCursor]);
			} else if (action == 6) {
				backToBattle();
			}
			break;
		case INVENTORY:
			if (action == 0 || action == 1) {
				moveItem(action == 0 ? -1 : 1, 9);
			} else if (action == 4) {
				helpItem = itemCursor;
				enter(ITEM_HELP);
			} else if (action == 6) {
				state = STATUS_MENU;
			}
			break;
		case ITEM_HELP:
			if (action == 6) {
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
			if (action == 5) {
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
				moveCursor(action == 0 ? -1 : 1, 5, 4);
			} else {
				pauseCursor = (pauseCursor + (action == 0 ? 2 : 0)) % 4 + 1;
			}
		} else if (action == 6) {
			backToBattle();
		} else if (action == 4 || action == 5) {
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
		if (itemCursor + delta < 0 || itemCursor + delta > last) {
			return;
		}
		itemCursor += delta;
		cursorRow += delta;
		if (cursorRow < 0 || cursorRow > 2) {
			cursorRow -= delta;
			listOffset -= delta;
		}
	}

	private void shopKey(int action) {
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
			moveItem(action == 0 ? -1 : 1, shopTab == 0 ? SHOP_SLOTS.length - 1 : 2);
		} else if (action == 2 || action == 3) {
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
		int cost = shopPrices[shopTab][itemCursor] * buyAmount;
		boolean weapon = shopTab == 1 && itemCursor == 2;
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
			weaponLevel = 9;
			weaponDirty = 1;
		}
		return true;
	}

	/**
	 * Raises the weapon one level when the gold, gems (GameData.indexTable, next level's offsets 3
	 * and 4) and hero level (weaponLevelReq) suffice, taking the costs; otherwise nothing changes.
	 * Level 8 is the last one bought here. weaponDirty has the sprites and route reloaded.
	 */
	private boolean upgradeWeapon() {
		if (weaponLevel >= 8) {
			return false;
		}
		int next = (weaponLevel + 1) * GameData.weaponStatStride;
		int gold = GameData.indexTable[next + 3];
		int gems = GameData.indexTable[next + 4];
		if (inventory[0] < gold || inventory[1] < gems || level < weaponLevelReq[weaponLevel]) {
			return false;
		}
		inventory[0] -= gold;
		inventory[1] -= gems;
		weaponLevel++;
		weaponDirty = 1;
		return true;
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
	private static final int FREE_CHAPTERS = 2;
	/** Scheme that SmsSender puts before the number. */
	private static final String SMS_PREFIX = "sms://";

	/** The short code that purchase messages go to. */
	public static String smsNumber = "10000001";
	/** Level the hero can reach; option 1 lifts it. */
	public int levelCap = 20;
	private int purchaseReturn = 0;
	private SmsSender smsSender = null;
	/** The outcome that SmsSender's thread reports, taken by update(): -1 none yet, 0 failed, 1 sent. */
	private volatile int smsResult = -1;
	private final ResultCallback smsCallback = new ResultCallback() {
		public void onResult(boolean success) {
			smsResult = success ? 1 : 0;
		}
	};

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
		shortNotice = purchased[option];
		page = 0;
		lastPage = -1;
		enter(PURCHASE_PAGES);
	}

	private void purchaseKey(int action) {
		if (action == 6 && (state != PURCHASE_SENDING || smsState != 1)) {
			state = purchaseReturn;
			return;
		}
		switch (state) {
		case PURCHASE_PAGES:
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
			int rows = state == GOLD_CHOICE ? 2 : purchasedCount;
			if ((action == 0 || action == 1) && rows > 0) {
				optionCursor = (optionCursor + (action == 0 ? rows - 1 : 1)) % rows;
			} else if (ok && state == GOLD_CHOICE) {
				openPurchase(3 + optionCursor, purchaseReturn);
			} else if (ok && rows > 0) {
				// Row n is the n-th bought option of 1-4, in the order the list draws them.
				int option = 0;
				for (int row = -1; row < optionCursor; ) {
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
		smsResult = -1;
		smsState = 1;
		enter(PURCHASE_SENDING);
		try {
			if (smsSender == null) {
				smsSender = new SmsSender(smsCallback);
				smsSender.setPrefix(SMS_PREFIX);
			}
			if (!smsSender.submit(smsNumber, String.valueOf(purchaseItem), null)) {
				smsState = 2;
			}
		} catch (ClassNotFoundException e) {
			// No messaging on this device: the purchase fails.
			smsState = 2;
		}
	}

	/** Counts a sent message; once smsCounts of them are sent the item is granted. */
	private void updatePurchase() {
		int result = smsResult;
		if (smsState != 1 || result < 0) {
			return;
		}
		smsResult = -1;
		if (result == 0) {
			smsState = 2;
		} else if (++purchaseCounts[purchaseItem + 6] < smsCounts[purchaseItem]) {
			smsState = 0;
			enter(PURCHASE_PROGRESS);
		} else {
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
			weaponLevel = 9;
			weaponDirty = 1;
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
				player.hp = player.maxHp;
			}
			rage = rageMax;
			deathStep = 0;
			break;
		default:
			break;
		}
		if (!purchased[purchaseItem] && purchaseItem >= 1 && purchaseItem <= 4) {
			purchasedCount++;
		}
		purchased[purchaseItem] = true;
	}
	// ---- end of purchases ----

	// ---- main menu rows (issue 5) ----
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
			state = state == EXTRAS ? ABOUT : backState;
			return;
		}
		switch (state) {
		case RESTART_CONFIRM:
			if (action == 0 || action == 1) {
				confirmCursor ^= 1;
			} else if (action == 4 || action == 5) {
				if (confirmCursor == 0) {
					clearProgress();
					openChapterSelect();
				} else {
					state = backState;
				}
			}
			break;
		case VOLUME:
			if (action == 2 && volume > 0 || action == 3 && volume < 9) {
				volume += action == 2 ? -1 : 1;
				effectVolume = volume;
				playEffect(VOLUME_EFFECT, 0);
			}
			break;
		case MANUAL:
			if (action == 2 || action == 3) {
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
		if (ticks == 1) {
			listener.handleIndex(MANUAL_SHEET);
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

	/** Back to a new game: the first chapter open, the others locked (score -1), no ranks. */
	private void clearProgress() {
		for (int i = 0; i < chapterScores.length; i++) {
			chapterScores[i] = i == 0 ? 0 : -1;
			chapterRanks[i] = 0;
		}
	}

	private static synchronized void stopEffect() {
		if (effectPlayer != null) {
			effectPlayer.close();
			effectPlayer = null;
		}
	}
	// ---- end main menu rows ----

	void openChapterSelect() {} // placeholder, owner: chapters & battle
}
