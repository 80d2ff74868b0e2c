/*
 * Holds shared constants for the library: two server URLs, string keys (mostly prefixed _TB_), a
 * fixed event count of 1000 and the library version string.
 */
package io.tb.consts;

public class Consts {
    /**
     * Unlike every other field here, both URLs are not final, so any code can reassign them at run
     * time.
     */
    public static String URL_TB = "http://stats.example/";
    /**
     * Built by concatenation during class initialization; getE is a method call, so it already
     * returns its value here.
     */
    public static String URL_TB_TEST = "http://test.sample.exampl" + getE() + "/tinybee/";
    public static String getE() {
        return "e";
    }

    /**
     * Final primitive and string constants are inlined into compiled callers, so changing one
     * means rebuilding those callers.
     */
    public static final int saveEventCount = 1000;

    /**
     * 上次更新信息
     */
    public static final String _TB_UPDATE_INFO = "_TB_UPDATE_INFO";

    public static final String _TB_OL_PARAMS = "_TB_OLParams";
    public static final String _TB_SURVIVE = "_TB_survive";// 累计游戏生存时间
    public static final String _TB_ISONRESUMED = "isOnResumed";// 表示是否进入onResume
    public static final String _TB_START_TIME = "_TB_StartTime";// 开始时间(秒)
    public static final String _TB_END_TIME = "_TB_EndTime";// 退出时间(秒)
    public static final String _TB_PAUSE_TIME = "_TB_Pause_Time";// 暂停时间(秒)
    public static final String _TB_ONLINE_PARAMS = "_TB_OnlineParams_";
    public static final String _TB_TIME = "_TB_Time";
    public static final String _TB_UUIDS = "_TB_Uuids";
    public static final String _TB_APPIDS = "_TB_AppIds";
    public static final String _TB_PUSH = "_TB_Push";
    public static final String _TB_JOIN = "_TB_regist";
    public static final String _TB_CRASH = "_TB_crash";
    public static final String _TB_RUNTIMES = "_TB_runtime";
    public static final String _TB_LAUNCH = "_TB_launch";
    public static final String _TB_DATE = "_TB_Date";
    public static final String _TB_FIRST_LAUNCH = "isFirstLauch";
    public static final String _TB_LAST_UPDATE_TIME = "_TB_LastUpdateTime";

    public static final String TB_VERSION = "2.1.3";

}
