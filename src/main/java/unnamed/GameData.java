package unnamed;

/**
 * Shared static tables; most are null until filled elsewhere and must be loaded before any cursor
 * or unit reads them.
 */
public final class GameData {
	public static String[] levelNames = new String[] { "00", "01", "02", "03",
			"04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
			"15", "16", "17", "18", "NPC1", "NPC2", "NPC3" };
	public static String[] bonusNames = new String[] { "00", "19", "20", "21" };
	public static short[][] mapTilesA = null;
	public static short[][] mapTilesB = null;
	public static short[][] tileFlags = null;
	public static short[][] pathX = null;
	public static short[][] pathY = null;
	public static short[][] routeRanges = null;
	// Unit tables, 26 states per level; level 0 is the hero.
	public static byte[] stateSegments = { 0, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static byte[] priorityTable = null;
	public static byte[] turnTable = null;
	public static short[] stateStepGroups = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static byte[][] groupSteps = null;
	public static short[] objectData = null;
	public static short[] objectRanges = null;
	public static byte[] stateObjects = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static byte[] animFrames = null;
	public static byte[] animLoops = null;
	public static byte[] itemIcons = null;
	public static byte[] portraitFrames = null;
	// Intro scenes: scene n is records sceneIndex[n] to sceneIndex[n + 1] of sceneFrames, five
	// shorts each: sheet, frame, x, y, unused. 1-18 bring in the title, 19-21 flash.
	public static short[] sceneIndex = { 0, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 185, 190, 195 };
	public static short[] sceneFrames = {
			47, 3, 0, 0, 0, 47, 4, 50, -45, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -40, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -35, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -30, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -25, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -20, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -15, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -10, 0,
			47, 3, 0, 0, 0, 47, 4, 50, -5, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 0, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 5, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 10, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 15, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 20, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 25, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 30, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 35, 0,
			47, 3, 0, 0, 0, 47, 4, 50, 40, 0,
			47, 0, 0, 0, 0,
			47, 1, 0, 0, 0,
			47, 2, 0, 0, 0,
	};
	public static byte[] dialogPortraits = null;
	public static short[] sparkleIndex = null;
	public static short[] sparkleFrames = null;
	public static short[][] animations = null;
	public static short[][][] tableRH = null;
	public static short[] effectIndex = null;
	public static short[] effectFrames = null;
	public static short[] mapIndex = null;
	public static short[] mapFrames = null;
	public static short[] roomLayout = null;
	public static short[] roomTileIndex = null;
	public static short[] roomTiles = null;
	public static short[] tileSizes = null;
	public static byte[] blowEffects = null;
	/** Bottom banners: 5 victory and ratings, 6 volume, 9 quest; the other rows are not read. */
	public static String[] bannerTexts = { "", "", "", "", "", "\u6218\u5f79\u80dc\u5229", "\u5de6\u53f3\u952e\u8c03\u8282\u97f3\u91cf",
			"", "", "\u4efb\u52a1:\u96c6\u9f5020\u672c\u70c8\u7130\u5b9d\u5178,\u53ef\u8d2d\u4e70\u6700\u5f3a\u6b66\u5668" };
	public static String[] bubbleTexts = null;
	public static String[] chapterNames = null;
	public static byte weaponStatStride = 5;
	public static int[] levelStats = null;
	public static byte levelStatStride = 4;
	public static byte[] dialogSpeakers = null;
	public static byte[] dialogStyles = null;
	public static short[] tableTJ = null;
	public static short[][] dialogIds = null;
	public static short[] tableTL = null;
	public static short[] tableTM = null;
	public static short[] tableTN = null;
	public static String[] chapterTitles = null;
	public static String[] characterNames = null;
	public static String[] dialogTexts = null;
	public static String[] endingTexts = null;
	public static byte[] byteTableNZ = null;

	/**
	 * Indexed by level in Walker.start, so levels run 0 to 16.
	 */
	public static final byte[] LEVEL_RANKS = { -1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3,
			4, 4, 4, 5, 6, 7 };
	public static final byte[] STEP_TABLE = { 1, 1, 1, 2, 4, 4, 4, 4 };
	public static int[] intTableOc = null;
	public static int[] intTablePA = null;
	public static short[] tableTS = null;
	public static byte[] byteTableOj = null;
	public static byte[] byteTableOo = null;
	public static byte[] byteTableON = null;
	public static byte[] actionTable = null;
	public static byte[] unitTable = { 0, 0, 1, 4 };
	public static int[] intTablePB = null;
	public static byte[] byteTableQc = null;
	public static short[][][] tableTU = null;
	public static short[][][] tableTV = null;
	public static String[] itemLabels = null;
	public static String[] loadingTips = null;
	public static String[] noticeTexts = null;
	public static String[] storyTexts = null;
	public static String[] tipTexts = null;

	public static byte getBlowGuard(int row, int kind, int variant)
	{
		int column = 0;

		// blowEffects rows have 12 entries; kinds 5, 18, 20 and 22 pick columns 8 to 11, all others
		// column 8.
		switch (kind) {
		case 5: {
			column = 8;
			if (variant == 1) {
				column = 11;
			}
			break;
		}
		case 18: {
			column = 9;
			break;
		}
		case 20: {
			column = 10;
			break;
		}
		case 22:
			column = 11;
			break;
		default: {
			column = 8;
			break;
		}
		}

		// column is never -1 on this path, so the lookup always runs.
		if (column == -1) {
			return 0;
		} else {
			return GameData.blowEffects[((row * 12) + column)];
		}

	}

	public static byte getBlowEffect(int row, int kind) {
		int column;

		// kinds 2 to 9 pick columns 0 to 7 of the row; some other kinds return fixed codes 2
		// or 1, all others 0.
		switch (kind) {
		case 2: {
			column = 0;
			break;
		}
		case 3: {
			column = 1;
			break;
		}
		case 4: {
			column = 2;
			break;
		}
		case 5: {
			column = 3;
			break;
		}
		case 6: {
			column = 4;
			break;
		}
		case 7: {
			column = 5;
			break;
		}
		case 8: {
			column = 6;
			break;
		}
		case 9: {
			column = 7;
			break;
		}
		case 10:
		case 11:
		case 19:
		case 21:
		case 24:
		case 25: {
			return 2;
		}
		case 23: {
			return 1;
		}
		default: {
			column = 0xFFFFFFFF;
		}
		}

		if (column == 0xFFFFFFFF) {
			return 0;
		} else {
			return GameData.blowEffects[(column + (row * 12))];
		}
	}

	static {
		// These locals are not stored anywhere and are discarded when the initializer ends.
		byte[] values = { 2, 1, 1, 1, 4, 1 };
		byte[] ones = { 1, 1, 1, 1, 1, 1 };
		String[] codes = new String[] { "10000001", "10000002", "" };
		byte[] doubledValues = { 4, 2, 2, 2, 8, 2 };

	}

	// ---- in-battle menus ----
	/** Weapon names by weaponLevel; 9 is the final weapon. */
	public static String[] weaponTitles = {
			"\u94c1\u5251", "\u94a2\u5251", "\u7cbe\u94a2\u5251", "\u9752\u950b\u5251", "\u5bd2\u5149\u5251",
			"\u9f99\u6cc9\u5251", "\u8d64\u9704\u5251", "\u6e5b\u5362\u5251", "\u8f69\u8f95\u5251", "\u70c8\u7130\u7f20\u86c7",
	};
	/**
	 * weaponStatStride (5) values per weapon level: 0 not read by the screens, 1 attack, 2 life,
	 * 3 gold and 4 gems the upgrade to that level costs. Level 9, the final weapon, is sold in the
	 * shop and by SMS, not upgraded to.
	 */
	public static int[] weaponStats = {
			0, 10, 0, 0, 0,
			0, 15, 20, 1000, 0,
			0, 20, 40, 2000, 1,
			0, 28, 60, 4000, 2,
			0, 36, 80, 6000, 3,
			0, 45, 100, 9000, 5,
			0, 55, 130, 12000, 8,
			0, 66, 160, 16000, 12,
			0, 78, 200, 20000, 16,
			0, 100, 300, 0, 0,
	};
	/** One line for each of GameScreen's ten itemNames. */
	public static String[] itemDescriptions = {
			"\u73cd\u8d35\u7684\u73e0\u5b9d,\u5347\u7ea7\u6b66\u5668\u65f6\u9700\u8981,\u4e5f\u53ef\u5151\u6362\u91d1\u94b1.",
			"\u795e\u9f99\u4e4b\u80c6,\u670d\u4e0b\u540e\u6062\u590d\u5168\u90e8\u751f\u547d.",
			"\u4e0a\u53e4\u795e\u5251,\u4e00\u6bb5\u65f6\u95f4\u5185\u653b\u51fb\u529b\u5927\u589e.",
			"\u9554\u94c1\u6253\u9020\u7684\u76fe\u724c,\u4e00\u6bb5\u65f6\u95f4\u5185\u9632\u5fa1\u529b\u5927\u589e.",
			"\u96f7\u9706\u4e4b\u529b,\u6253\u51fb\u5168\u5c4f\u7684\u654c\u4eba.",
			"\u4ed9\u7075\u4e4b\u6c14,\u4f7f\u6012\u6c14\u5168\u6ee1.",
			"\u6bcf\u83b7\u5f97\u4e00\u4e2a\u7389\u73ba:\u751f\u547d\u4e0a\u9650+10,\u653b\u51fb\u529b+1,\u9632\u5fa1\u529b+5.",
			"\u6218\u795e\u4e4b\u529b,\u6bcf\u4efd\u53ef\u5728\u6218\u6597\u4e2d\u4f7f\u7528\u4e00\u6b21.",
			"\u96c6\u9f5020\u672c\u5373\u53ef\u83b7\u5f97\u6700\u5f3a\u6b66\u5668.",
			"\u7ec8\u6781\u6b66\u5668,\u7ec8\u6781\u6740\u5668!",
	};
	/** Four lines an item (name, use, effect, note), in itemNames order. */
	public static String[] helpTexts = {
			"\u73e0\u5b9d", "\u5347\u7ea7\u6b66\u5668\u6216\u5151\u6362\u91d1\u94b1",
			"\u5347\u7ea7\u6b66\u5668", "\u51fb\u8d25\u654c\u4eba\u6709\u673a\u4f1a\u6389\u843d",
			"\u795e\u9f99\u80c6", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u6062\u590d\u5168\u90e8\u751f\u547d", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u501a\u5929\u5251", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u653b\u51fb\u529b\u5927\u589e", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u9554\u94c1\u76fe", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u9632\u5fa1\u529b\u5927\u589e", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u96f7\u9706\u9525", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u6253\u51fb\u5168\u5c4f\u654c\u4eba", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u4ed9\u7075\u575b", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u6012\u6c14\u5168\u6ee1", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u7389\u73ba", "\u83b7\u5f97\u5373\u751f\u6548",
			"\u751f\u547d\u653b\u51fb\u9632\u5fa1\u63d0\u5347", "\u53ef\u5728\u5546\u5e97\u8d2d\u4e70",
			"\u86a9\u5c24\u795e\u529b", "\u6218\u6597\u4e2d\u4f7f\u7528",
			"\u6218\u795e\u4e4b\u529b", "\u51fb\u8d25\u4e3b\u5c06\u6709\u673a\u4f1a\u83b7\u5f97",
			"\u70c8\u7130\u5b9d\u5178", "\u6536\u96c6",
			"\u6362\u53d6\u6700\u5f3a\u6b66\u5668", "\u4e3b\u5c06\u7ea7\u654c\u4eba\u6709\u673a\u4f1a\u6389\u843d",
			"\u70c8\u7130\u7f20\u86c7", "\u8d2d\u4e70\u540e\u88c5\u5907",
			"\u653b\u51fb\u529b\u6700\u5f3a", "\u96c6\u9f50\u70c8\u7130\u5b9d\u5178\u540e\u51fa\u552e",
	};
	// ---- end of in-battle menus ----

	// ---- main menu rows ----
	/** Help: seven pages of eight lines (the last of seven); drawManual puts icons beside some. */
	public static String[] manualTexts = {
			// page 1
			"\u3010\u64cd\u4f5c\u8bf4\u660e\u3011",
			"\u65b9\u5411\u952e\uff1a\u79fb\u52a8\u4eba\u7269",
			"5\u952e\uff1a\u653b\u51fb\uff0c\u8fde\u6309\u51fa\u8fde\u62db",
			"\u5de6\u8f6f\u952e\uff1a\u6253\u5f00\u6682\u505c\u83dc\u5355",
			"\u53f3\u8f6f\u952e\uff1a\u6253\u5f00\u72b6\u6001\u83dc\u5355",
			"7\u952e\uff1a\u6253\u5f00\u6b66\u5668\u5347\u7ea7",
			"3\u952e\uff1a\u6865\u5934\u6218\u4e2d\u6321\u4f4f\u654c\u5175",
			"\u83dc\u5355\u4e2d5\u952e\u6216\u5de6\u8f6f\u952e\u786e\u8ba4",
			// page 2
			"\u3010\u6218\u5f79\u3011",
			"\u5171\u6709\u5341\u5927\u6218\u5f79\u4f9d\u6b21\u5f00\u542f",
			"\u6bcf\u573a\u6218\u5f79\u90fd\u6709\u76ee\u6807\u4e3b\u5c06",
			"\u5728\u76ee\u6807\u533a\u57df\u51fb\u8d25\u4e3b\u5c06",
			"\u5373\u53ef\u8d62\u5f97\u8fd9\u573a\u6218\u5f79",
			"\u80dc\u5229\u540e\u5f00\u542f\u4e0b\u4e00\u6218\u5f79",
			"\u5730\u56fe\u4e2d\u63095\u952e\u67e5\u770b\u56fe\u4f8b",
			"\u901a\u5173\u540e\u53ef\u9009\u82f1\u96c4\u96be\u5ea6",
			// page 3
			"\u3010\u6218\u6597\u3011",
			"\u51fb\u4e2d\u654c\u4eba\u589e\u52a0\u8fde\u51fb\u6570",
			"\u8fde\u51fb\u8d8a\u9ad8\u8bc4\u4ef7\u8d8a\u597d",
			"\u51fb\u8d25\u654c\u4eba\u83b7\u5f97\u7ecf\u9a8c",
			"\u7ecf\u9a8c\u6ee1\u540e\u4eba\u7269\u5347\u7ea7",
			"\u5347\u7ea7\u540e\u5404\u9879\u80fd\u529b\u63d0\u5347",
			"\u751f\u547d\uff1a\u4e3a\u96f6\u5219\u6218\u5f79\u5931\u8d25",
			"\u5931\u8d25\u540e\u8fd4\u56de\u6218\u5f79\u9009\u62e9",
			// page 4
			"\u653b\u51fb\uff1a\u4f24\u5bb3\u654c\u4eba\u7684\u80fd\u529b",
			"\u653b\u51fb\u8d8a\u9ad8\u4f24\u5bb3\u8d8a\u5927",
			"\u9632\u5fa1\uff1a\u51cf\u5c11\u53d7\u5230\u7684\u4f24\u5bb3",
			"\u9632\u5fa1\u8d8a\u9ad8\u8d8a\u8010\u6253",
			"\u66b4\u51fb\uff1a\u6253\u51fa\u91cd\u51fb\u7684\u673a\u4f1a",
			"\u66b4\u51fb\u8d8a\u9ad8\u91cd\u51fb\u8d8a\u591a",
			"\u6012\u6c14\uff1a\u6218\u6597\u4e2d\u4e0d\u65ad\u79ef\u7d2f",
			"\u6012\u6c14\u5168\u6ee1\u65f6\u53ef\u653e\u5fc5\u6740",
			// page 5
			"\u3010\u6012\u6c14\u4e0e\u6b66\u5668\u3011",
			"\u6012\u6c14\u5230400\u53ef\u53d1\u52a8\u6012\u543c",
			"\u6012\u543c\u6548\u679c\u968f\u6b66\u5668\u800c\u5b9a",
			"\u5fc5\u6740\u6280\u6253\u51fb\u5168\u90e8\u654c\u4eba",
			"\u51fb\u98de\uff1a\u654c\u4eba\u88ab\u6253\u98de",
			"\u8dea\u5012\uff1a\u654c\u4eba\u8dea\u5730\u4e0d\u8d77",
			"\u7729\u6655\uff1a\u654c\u4eba\u65e0\u6cd5\u884c\u52a8",
			"\u5fc5\u6740\uff1a\u6ee1\u6012\u6c14\u624d\u80fd\u53d1\u52a8",
			// page 6
			"\u91d1\u94b1\uff1a\u51fb\u8d25\u654c\u4eba\u53ef\u5f97",
			"\u91d1\u94b1\u53ef\u5728\u5546\u5e97\u4e70\u9053\u5177",
			"\u73e0\u5b9d\uff1a\u654c\u4eba\u5076\u5c14\u6389\u843d",
			"\u73e0\u5b9d\u53ef\u4e70\u73cd\u7a00\u9053\u5177",
			"\u6b66\u5668\u5347\u7ea7\uff1a\u63097\u952e",
			"\u9700\u91d1\u94b1\u73e0\u5b9d\u548c\u7b49\u7ea7",
			"\u795e\u9f99\u80c6\uff1a\u6062\u590d\u751f\u547d",
			"\u501a\u5929\u5251\uff1a\u63d0\u5347\u653b\u51fb",
			// page 7
			"\u9554\u94c1\u76fe\uff1a\u63d0\u5347\u9632\u5fa1",
			"\u96f7\u9706\u9525\uff1a\u63d0\u5347\u66b4\u51fb",
			"\u9053\u5177\u5728\u72b6\u6001\u83dc\u5355\u67e5\u770b",
			"\u4ed9\u7075\u575b\uff1a\u6062\u590d\u6012\u6c14",
			"\u53ef\u5728\u5546\u5e97\u4e2d\u8d2d\u4e70",
			"\u7389\u73ba\uff1a\u751f\u547d+10\u653b+1\u9632+5",
			"\u70c8\u7130\u5b9d\u5178\uff1a\u96c6\u9f5020\u672c\u5f97\u795e\u5668",
	};
	// ---- end main menu rows ----

	// ---- chapters and battle ----
	/** Ten chapters; chapterNames is the same list, read by the new-chapter tip. */
	public static final int CHAPTERS = 10;
	/** Units by level (0 the hero, 1-8 soldiers, 9-13 officers, 14-16 generals): hp, attack, defense, experience, gold. */
	public static int[] unitStats = new int[17 * 5];
	/** The room a chapter's rooms are drawn in is this wide; the camera follows the player. */
	public static final int ROOM_WIDTH = 480;

	static {
		chapterTitles = new String[] { "\u9ec4\u5dfe\u4e4b\u4e71", "\u6012\u97ad\u7763\u90ae", "\u5f90\u5dde\u4e4b\u6218", "\u5f53\u9633\u957f\u5742", "\u6c5f\u4e1c\u8fce\u4eb2",
				"\u4e49\u91ca\u4e25\u989c", "\u846d\u840c\u5173", "\u74e6\u53e3\u9698", "\u5937\u9675\u4e4b\u6218", "\u4e1c\u5434\u51b3\u6218" };
		chapterNames = chapterTitles;
		// 0-9 the chapters' stories (typed out on the chapter select), 10 a new game's opening.
		storyTexts = new String[] {
				"\u9ec4\u5dfe\u8d3c\u9996\u5f20\u89d2\u805a\u4f17\u4f5c\u4e71\uff0c\u6dbf\u90e1\u544a\u6025\u3002|\u5f20\u98de\u968f\u5144\u957f\u5218\u5907\u6295\u519b\u8ba8\u8d3c\uff0c\u8a93\u7834\u9ec4\u5dfe\uff01",
				"\u7763\u90ae\u7d22\u8d3f\u4e0d\u6210\uff0c\u53cd\u8bec\u5144\u957f\u3002|\u5f20\u98de\u6012\u4e0d\u53ef\u904f\uff0c\u6740\u5165\u9a7f\u9986\uff0c\u64d2\u62ff\u7763\u90ae\u5bc6\u4f7f\uff01",
				"\u66f9\u64cd\u5175\u4e34\u5f90\u5dde\uff0c\u57ce\u4e2d\u5175\u5c11\u3002|\u5f20\u98de\u9886\u5175\u51fa\u57ce\u8fce\u654c\uff0c\u52a1\u5fc5\u51fb\u9000\u66f9\u519b\uff01",
				"\u66f9\u519b\u8ffd\u81f3\u957f\u5742\uff0c\u767e\u59d3\u6e83\u6563\u3002|\u5f20\u98de\u636e\u6c34\u65ad\u6865\uff0c\u8fce\u6218\u66f9\u5c06\u5f20\u8fbd\uff01",
				"\u5144\u957f\u4e1c\u5434\u8fce\u4eb2\uff0c\u6050\u6709\u57cb\u4f0f\u3002|\u5f20\u98de\u62a4\u9a7e\u95ef\u8425\uff0c\u4f1a\u4e00\u4f1a\u5b59\u5c1a\u9999\uff01",
				"\u5927\u519b\u5165\u5ddd\uff0c\u5df4\u90e1\u8001\u5c06\u4e25\u989c\u575a\u5b88\u4e0d\u964d\u3002|\u5f20\u98de\u7528\u8ba1\u7834\u57ce\uff0c\u751f\u64d2\u4e25\u989c\uff01",
				"\u9a6c\u8d85\u6765\u653b\u846d\u840c\u5173\uff0c\u9510\u4e0d\u53ef\u5f53\u3002|\u5f20\u98de\u6311\u706f\u591c\u6218\uff0c\u529b\u6597\u9a6c\u8d85\uff01",
				"\u5f20\u90c3\u5c6f\u5175\u74e6\u53e3\u9698\uff0c\u636e\u9669\u800c\u5b88\u3002|\u5f20\u98de\u8bbe\u8ba1\u8bf1\u654c\uff0c\u653b\u7834\u74e6\u53e3\uff01",
				"\u4e1c\u5434\u9646\u900a\u706b\u70e7\u8fde\u8425\uff0c\u8700\u519b\u5371\u6025\u3002|\u5f20\u98de\u594b\u52c7\u65ad\u540e\uff0c\u51fb\u9000\u9646\u900a\uff01",
				"\u4e1c\u5434\u4e4b\u4ec7\u672a\u62a5\uff0c\u5f20\u98de\u6325\u5e08\u4e1c\u8fdb\u3002|\u6700\u540e\u4e00\u6218\uff0c\u51fb\u8d25\u5b59\u6743\uff01",
				"\u4e1c\u6c49\u672b\u5e74\uff0c\u5929\u4e0b\u5927\u4e71\u3002|\u71d5\u4eba\u5f20\u98de\uff0c\u8c6a\u6c14\u51b2\u5929\uff0c|\u4eca\u65e5\u8d77\u5175\uff0c\u626b\u5e73\u7fa4\u96c4\uff01" };
		endingTexts = new String[] { "\u5341\u5927\u6218\u5f79\u5168\u90e8\u80dc\u5229\uff01|\u71d5\u4eba\u5f20\u98de\u5a01\u9707\u5929\u4e0b\uff0c|\u82f1\u96c4\u96be\u5ea6\u5df2\u7ecf\u5f00\u542f\uff01" };
		loadingTips = new String[] { "\u63d0\u793a\uff1a\u8fde\u7eed\u63095\u952e\u53ef\u4ee5\u6253\u51fa\u8fde\u51fb\u3002", "\u63d0\u793a\uff1a\u51fb\u8d25\u654c\u4eba\u53ef\u83b7\u5f97\u7ecf\u9a8c\u3001\u91d1\u94b1\u548c\u73e0\u5b9d\u3002",
				"\u63d0\u793a\uff1a\u6e05\u7a7a\u623f\u95f4\u540e\u5411\u53f3\u8d70\u8fdb\u5165\u4e0b\u4e00\u4e2a\u623f\u95f4\u3002", "\u63d0\u793a\uff1a\u63090\u952e\u67e5\u770b\u5730\u56fe\uff0c\u627e\u5230\u76ee\u6807\u623f\u95f4\u3002",
				"\u63d0\u793a\uff1a7\u952e\u8fdb\u5165\u6b66\u5668\u5347\u7ea7\u754c\u9762\u3002" };
		characterNames = new String[] { "\u5f20\u98de", "\u9ec4\u5dfe\u5175", "\u5200\u5175", "\u67aa\u5175", "\u5f13\u5175", "\u9a91\u5175", "\u529b\u58eb", "\u7cbe\u5175", "\u4eb2\u536b",
				"\u6821\u5c09", "\u90fd\u5c09", "\u504f\u5c06", "\u526f\u5c06", "\u5148\u950b", "\u4e3b\u5c06", "\u5927\u5c06", "\u5143\u5e05", "\u5218\u5907", "\u5173\u7fbd", "\u6751\u6c11", "\u5546\u4eba",
				"\u7f8e\u7709" };
		// Items by inventory slot: 0 gold, 1 gems, 2 books, 3-9 the shop items; icons are frames of sheet 21.
		itemLabels = new String[] { "\u91d1\u94b1+", "\u73e0\u5b9d+", "\u70c8\u7130\u5b9d\u5178+", "\u795e\u9f99\u80c6+", "\u501a\u5929\u5251+", "\u9554\u94c1\u76fe+", "\u96f7\u9706\u9525+",
				"\u4ed9\u7075\u575b+", "\u7389\u73ba+", "\u86a9\u5c24\u795e\u529b+" };
		itemIcons = new byte[] { 25, 5, 6, 16, 21, 22, 23, 27, 10, 9 };
		portraitFrames = new byte[22];
		for (int i = 0; i < portraitFrames.length; i++) {
			portraitFrames[i] = (byte) (i == 0 ? 9 : (i - 1) % 9);
		}
		// Level rows of levelStatStride: attack, defense, life, experience the level spans.
		levelStats = new int[99 * 4];
		for (int i = 0; i < 99; i++) {
			levelStats[i * 4] = 20 + 4 * i;
			levelStats[i * 4 + 1] = 5 + 2 * i;
			levelStats[i * 4 + 2] = 300 + 30 * i;
			levelStats[i * 4 + 3] = 40 + 20 * i;
		}
		// Room tiles of sheet 2 (wall, floor, pillar, gate, bush): width and height.
		tileSizes = new short[] { 160, 110, 160, 75, 14, 90, 24, 60, 40, 16 };
		// One mark on each chapter's map (sheet, frame, x, y, transform).
		mapIndex = new short[CHAPTERS + 1];
		mapFrames = new short[CHAPTERS * 5];
		for (int c = 0; c < CHAPTERS; c++) {
			mapIndex[c + 1] = (short) (c * 5 + 5);
			mapFrames[c * 5] = 46;
			mapFrames[c * 5 + 1] = 3;
			mapFrames[c * 5 + 2] = (short) (20 + 25 * c);
			mapFrames[c * 5 + 3] = 200;
		}
		// Unit levels 0-16, 26 states each. Hero states: 0 idle, 1 walk, 2-4 the attack chain, 10 hurt,
		// 12 knocked back, 13 pose, 14 dead, 15-17 after attacks 2-4. Enemies use 0, 1, 2, 10, 12, 14, 15.
		byte[] hero = { 0, 1, 3, 4, 5, -1, -1, -1, -1, -1, 7, -1, 9, 2, 8, 6, 6, 6, -1, -1, -1, -1, -1, -1, -1, -1 };
		byte[] enemy = { 0, 1, 2, -1, -1, -1, -1, -1, -1, -1, 4, -1, 6, -1, 5, 3, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		stateSegments = new byte[17 * 26];
		stateStepGroups = new short[17 * 26];
		stateObjects = new byte[17 * 26];
		unitTable = new byte[17 * 4];
		actionTable = new byte[17 * 4];
		blowEffects = new byte[17 * 12];
		for (int level = 0; level < 17; level++) {
			int general = level >= 14 ? 1 : 0;
			for (int s = 0; s < 26; s++) {
				int i = level * 26 + s;
				stateSegments[i] = level == 0 ? hero[s] : enemy[s];
				// Steps of groupSteps: 0 a short lunge, 1 a long one, 2 pushed back.
				stateStepGroups[i] = (short) (s == 2 || (level == 0 && s == 3) ? 0 : level == 0 && s == 4 ? 1 : s == 10 ? 2 : -1);
				// Objects: the hero's three attacks, an enemy's and a general's blow.
				stateObjects[i] = (byte) (level == 0 && s >= 2 && s <= 4 ? s - 2 : level > 0 && s == 2 ? 3 + general : -1);
			}
			// Kind, unused, route (0 soldiers, 2 officers, 3 generals, 1 the hero), step size.
			unitTable[level * 4] = (byte) (level == 0 ? 0 : 1 + general);
			unitTable[level * 4 + 2] = (byte) (level == 0 ? 1 : level < 9 ? 0 : level < 14 ? 2 : 3);
			unitTable[level * 4 + 3] = (byte) (level == 0 ? 4 : 2);
			// Route 0's sound effects for idle (none) and its three attacks (effect 0).
			actionTable[level * 4] = -1;
			// What a blow of states 2-9 does (0 nothing, 1 hurts, 2 knocks back); column 8: a general
			// shrugs off blows that only hurt.
			blowEffects[level * 12] = (byte) (level == 0 ? 1 : 1 + general);
			blowEffects[level * 12 + 1] = 1;
			blowEffects[level * 12 + 2] = 2;
			blowEffects[level * 12 + 8] = (byte) general;
			int[] stats = level == 0 ? new int[5] : level < 9 ? new int[] { 60 + 25 * (level - 1), 15 + 4 * (level - 1),
					2 + level - 1, 15 + 5 * (level - 1), 10 + 5 * (level - 1) }
					: level < 14 ? new int[] { 160 + 40 * (level - 9), 24 + 5 * (level - 9), 6 + 2 * (level - 9),
							40 + 10 * (level - 9), 30 + 10 * (level - 9) }
							: new int[] { 500 + 300 * (level - 14), 40 + 10 * (level - 14), 10 + 4 * (level - 14),
									200 + 100 * (level - 14), 200 + 100 * (level - 14) };
			System.arraycopy(stats, 0, unitStats, level * 5, 5);
		}
		groupSteps = new byte[][] { { 2, 2, 1, 0, 0 }, { 3, 3, 2, 1 }, { -2, -2, -1 } };
		// Objects a state sets off: step it fires at, route 17 segment, repeats, x ahead, y.
		objectRanges = new short[] { 0, 1, 2, 3, 4, 5 };
		objectData = new short[] { 3, 0, 1, 30, 0, 3, 1, 1, 28, 0, 5, 2, 1, 32, 0, 7, 0, 1, 26, 0, 7, 2, 1, 32, 0 };
		// Route 17 (hit effects): move flag and frame per segment; route 18 (drops): the inventory slot per segment.
		animFrames = new byte[] { 2, 0, 2, 1, 2, 2 };
		animLoops = new byte[] { 0, 1, 2 };
	}
	// ---- end chapters and battle ----

	// ---- battle extras ----
	static {
		// Dialog scenes: scene 2c opens chapter c, scene 2c + 1 comes before its target; each is two
		// lines of dialogTexts, the speaker's name (characterNames) and portrait (sheet 12), style 1
		// the enemy's colour.
		dialogTexts = new String[] {
				"\u9ec4\u5dfe\u8d3c\u52bf\u5927\uff0c\u4e09\u5f1f\u52a1\u5fc5\u5c0f\u5fc3\uff01", "\u5927\u54e5\u653e\u5fc3\uff0c\u4ffa\u6740\u4ed6\u4e2a\u7247\u7532\u4e0d\u7559\uff01",
				"\u82cd\u5929\u5df2\u6b7b\uff0c\u9ec4\u5929\u5f53\u7acb\uff01", "\u71d5\u4eba\u5f20\u98de\u5728\u6b64\uff0c\u8d3c\u9996\u4f11\u8d70\uff01",
				"\u7763\u90ae\u7d22\u8d3f\u4e0d\u6210\uff0c\u53cd\u6765\u8fb1\u6211\u3002", "\u5f85\u4ffa\u5148\u559d\u51e0\u7897\u9152\uff0c\u518d\u53bb\u627e\u90a3\u53ae\uff01",
				"\u5927\u80c6\uff01\u7adf\u6562\u64c5\u95ef\u9a7f\u9986\uff01", "\u5bb3\u6c11\u8d3c\uff01\u5403\u4ffa\u4e00\u97ad\uff01",
				"\u66f9\u64cd\u5927\u519b\u538b\u5883\uff0c\u5f90\u5dde\u5371\u6025\u3002", "\u4ffa\u5e26\u5175\u51fa\u57ce\uff0c\u6740\u9000\u66f9\u519b\uff01",
				"\u533a\u533a\u5f20\u98de\uff0c\u4f55\u8db3\u6302\u9f7f\uff01", "\u53eb\u4f60\u5c1d\u5c1d\u4ffa\u7684\u5389\u5bb3\uff01",
				"\u767e\u59d3\u968f\u884c\uff0c\u8ffd\u5175\u5c06\u81f3\uff01", "\u54e5\u54e5\u5148\u8d70\uff0c\u4ffa\u53bb\u5b88\u6865\u65ad\u540e\uff01",
				"\u5f20\u98de\u4f11\u8d70\uff0c\u5f20\u8fbd\u5728\u6b64\uff01", "\u6765\u5f97\u597d\uff0c\u4e0e\u4ffa\u5927\u6218\u4e09\u767e\u56de\u5408\uff01",
				"\u6b64\u53bb\u4e1c\u5434\uff0c\u51f6\u5409\u96be\u6599\u3002", "\u8c01\u6562\u52a8\u54e5\u54e5\u4e00\u6839\u5934\u53d1\uff01",
				"\u60f3\u8fc7\u6b64\u5173\uff0c\u5148\u80dc\u8fc7\u6211\uff01", "\u597d\u4e2a\u5973\u5c06\uff0c\u770b\u67aa\uff01",
				"\u5df4\u90e1\u4e25\u989c\uff0c\u4e43\u8700\u4e2d\u540d\u5c06\u3002", "\u4ffa\u7528\u8ba1\u7834\u57ce\uff0c\u6d3b\u6349\u8001\u5c06\u519b\uff01",
				"\u6211\u8700\u4e2d\u53ea\u6709\u65ad\u5934\u5c06\u519b\uff01", "\u597d\u6c49\u5b50\uff01\u4ffa\u656c\u4f60\u662f\u6761\u597d\u6c49\uff01",
				"\u9a6c\u8d85\u6765\u653b\uff0c\u9510\u4e0d\u53ef\u5f53\u3002", "\u6311\u706f\u591c\u6218\uff0c\u4ffa\u4e5f\u4e0d\u60e7\uff01",
				"\u897f\u51c9\u9a6c\u8d85\u5728\u6b64\uff01", "\u4eca\u591c\u4e0d\u5206\u80dc\u8d1f\uff0c\u8a93\u4e0d\u56de\u8425\uff01",
				"\u5f20\u90c3\u636e\u5b88\u74e6\u53e3\uff0c\u6613\u5b88\u96be\u653b\u3002", "\u4ffa\u8bbe\u8ba1\u8bf1\u4ed6\u51fa\u6765\uff01",
				"\u4e2d\u8ba1\u4e86\uff01\u5feb\u64a4\uff01", "\u54ea\u91cc\u8d70\uff01",
				"\u706b\u70e7\u8fde\u8425\uff0c\u5927\u52bf\u5df2\u53bb\u2026\u2026", "\u54e5\u54e5\u5148\u64a4\uff0c\u4ffa\u6765\u65ad\u540e\uff01",
				"\u8700\u519b\u5df2\u8d25\uff0c\u8fd8\u6562\u987d\u6297\uff1f", "\u53ea\u8981\u4ffa\u5728\uff0c\u8c01\u4e5f\u522b\u60f3\u8fc7\u53bb\uff01",
				"\u4e1c\u5434\u4e4b\u4ec7\uff0c\u4eca\u65e5\u5f53\u62a5\uff01", "\u5b59\u6743\u5c0f\u513f\uff0c\u7eb3\u547d\u6765\uff01",
				"\u5f20\u98de\u5339\u592b\uff0c\u4f11\u8981\u7316\u72c2\uff01", "\u6700\u540e\u4e00\u6218\uff0c\u51b3\u4e00\u6b7b\u6218\uff01" };
		dialogIds = new short[CHAPTERS * 2][];
		dialogSpeakers = new byte[dialogTexts.length];
		dialogPortraits = new byte[dialogTexts.length];
		dialogStyles = new byte[dialogTexts.length];
		for (int scene = 0; scene < dialogIds.length; scene++) {
			int first = scene * 2;
			dialogIds[scene] = new short[] { (short) first, (short) (first + 1) };
			boolean target = scene % 2 == 1;
			// Liu Bei opens the chapters, the target speaks before its fight, Zhang Fei answers.
			dialogSpeakers[first] = (byte) (target ? 14 : 17);
			dialogPortraits[first] = (byte) (target ? 4 : 10);
			dialogStyles[first] = (byte) (target ? 1 : 0);
			dialogPortraits[first + 1] = 9;
		}
		bubbleTexts = new String[] { "\u6740\u554a\uff01", "\u62ff\u4e0b\u5f20\u98de", "\u5feb\u9003\u554a\uff01" };
		// Timed tips: 0 a mission room opens, 1 the roar is ready, 2 the special is ready.
		tipTexts = new String[] { "\u524d\u65b9\u9053\u8def\u5df2\u6253\u5f00\uff0c\u5411\u53f3\u524d\u8fdb\uff01", "\u6012\u6c14\u8fbe\u5230400\uff0c\u63091\u952e\u6012\u543c\uff01", "\u6012\u6c14\u5df2\u6ee1\uff0c\u63093\u952e\u53d1\u52a8\u5fc5\u6740\uff01" };
		// Notices: 0 a mission done, 1 the battlefield shop found, 2 an enemy over the bridge.
		noticeTexts = new String[] { "\u4efb\u52a1\u5b8c\u6210\uff01", "\u53d1\u73b0\u6218\u573a\u7f8e\u7709\uff01", "\u654c\u4eba\u8fc7\u6865\u4e86\uff01" };
		// The secret spot's sparkle, four frames of sheet 40: sheet, frame, x, y, unused.
		sparkleIndex = new short[] { 0, 5, 10, 15, 20 };
		sparkleFrames = new short[] { 40, 16, 0, 0, 0, 40, 17, 0, 0, 0, 40, 18, 0, 0, 0, 40, 19, 0, 0, 0 };
		// HUD effects, icons of sheet 21: 0 drunk (the wine jar), 1 sober.
		effectIndex = new short[] { 0, 5, 10 };
		effectFrames = new short[] { 21, 27, 0, 0, 0, 21, 16, 0, 0, 0 };
	}
	// ---- end battle extras ----
}
