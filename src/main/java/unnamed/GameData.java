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
	public static String[] stringTable = null;
	public static byte[] tileTypes = null;
	public static byte[] priorityTable = null;
	public static byte[] turnTable = null;
	public static short[] tileGroup = null;
	public static byte[][] groupSteps = null;
	public static short[] objectData = null;
	public static short[] objectRanges = null;
	public static byte[] objectIndex = null;
	public static byte[] animFrames = null;
	public static byte[] animLoops = null;
	public static byte[] tableMy = null;
	public static byte[] tableMX = null;
	public static short[] tablePK = null;
	public static short[] tableSX = null;
	public static byte[] tableNI = null;
	public static short[] tableSY = null;
	public static short[] tableSZ = null;
	public static short[][] tableTA = null;
	public static short[][][] tableRH = null;
	public static short[] tableTB = null;
	public static short[] tableTC = null;
	public static short[] tableTD = null;
	public static short[] tableTE = null;
	public static short[] tableTF = null;
	public static short[] tableTG = null;
	public static short[] tableTH = null;
	public static short[] tableTI = null;
	public static byte[] cellFlags = null;
	public static String[] textA = null;
	public static String[] textB = null;
	public static String[] textC = null;
	public static int[] indexTable = null;
	public static byte MAX_LEVEL = 5;
	public static int[] countTable = null;
	public static byte DEFAULT_LEVEL = 4;
	public static byte[] byteTableNM = null;
	public static byte[] byteTableNT = null;
	public static short[] tableTJ = null;
	public static short[][] tableTK = null;
	public static short[] tableTL = null;
	public static short[] tableTM = null;
	public static short[] tableTN = null;
	public static String[] textD = null;
	public static String[] textE = null;
	public static String[] textF = null;
	public static String[] textG = null;
	public static byte[] byteTableNZ = null;

	/**
	 * Indexed by level in Walker.start, so levels run 0 to 16.
	 */
	public static final byte[] LEVEL_MAP = { -1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3,
			4, 4, 4, 5, 6, 7 };
	public static final byte[] STEP_TABLE = { 1, 1, 1, 2, 4, 4, 4, 4 };
	public static int[] intTableOc = null;
	public static int[] intTablePA = null;
	public static short[] tableTS = null;
	public static byte[] byteTableOj = null;
	public static byte[] byteTableOo = null;
	public static byte[] byteTableON = null;
	public static String[] textH = null;
	public static byte[] actionTable = null;
	public static byte[] unitTable = null;
	public static int[] intTablePB = null;
	public static byte[] byteTableQc = null;
	public static short[][][] tableTU = null;
	public static short[][][] tableTV = null;
	public static String[] textI = null;
	public static String[] textJ = null;
	public static String[] textK = null;
	public static String[] textL = null;
	public static String[] textM = null;
	public static String[] textN = null;
	public static String[] textO = null;

	public static byte getCellFlag(int row, int kind, int variant)
	{
		int column = 0;

		// cellFlags rows have 12 entries; kinds 5, 18, 20 and 22 pick columns 8 to 11, all others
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
			return GameData.cellFlags[((row * 12) + column)];
		}

	}

	public static byte getCellCode(int cellX, int cellY) {
		int column;

		// cellY 2 to 9 pick columns 0 to 7 in the row for cellX; some kinds return fixed codes 2
		// or 1, all others 0.
		switch (cellY) {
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
			return GameData.cellFlags[(column + (cellX * 12))];
		}
	}

	static {
		// These locals are not stored anywhere and are discarded when the initializer ends.
		byte[] values = { 2, 1, 1, 1, 4, 1 };
		byte[] ones = { 1, 1, 1, 1, 1, 1 };
		String[] codes = new String[] { "10000001", "10000002", "" };
		byte[] doubledValues = { 4, 2, 2, 2, 8, 2 };

	}
}
