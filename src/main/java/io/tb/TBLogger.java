package io.tb;

import android.content.Context;

import io.tb.biz.ConfigReader;
import io.tb.consts.Consts;
import io.tb.utils.LogHelper;
import io.tb.utils.SPHelper;

import java.util.Map;
import java.util.UUID;

/**
 * What the event upload uses of the logger: saved times, this install's id and the update check.
 */
public class TBLogger {

    private static final String TAG = "TBLogger";

    /**
     * Set when the server no longer holds update info (push answered 404).
     */
    public static boolean mUpdateFromOpenToClose = false;

    /**
     * @return the time saved under key for appId, in seconds; 0 when none is saved. Each key
     * has its own preference file, key + appId.
     */
    public static long getTime(Context context, String appId, String key) {
        // Values are read back as Strings because saveTime stores them that way. A value that is
        // not a number makes parseLong throw NumberFormatException.
        Object time = SPHelper.getAllData(context, key + appId, 0).get(key);
        return time == null ? 0 : Long.parseLong((String) time);
    }

    /**
     * Saves now, in seconds, under key for appId.
     */
    public static void saveTime(Context context, String appId, String key) {
        // Seconds, stored as text: 12345678 ms is saved as "12345".
        SPHelper.saveData(context, key + appId, key, String.valueOf(System.currentTimeMillis() / 1000), 0);
    }

    /**
     * @return the id of this install for appId and channelId, made once and then stored
     */
    public static synchronized String getUUID(Context context, String appId, String channelId,
                                              boolean isSandboxMode) {
        // The key joins both ids, so each channel of one app gets its own id.
        String key = appId + "_" + channelId;
        String uuid = (String) SPHelper.getAllData(context, Consts._TB_UUIDS, 0).get(key);
        // synchronized keeps two first calls in one process from storing two different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SPHelper.saveData(context, Consts._TB_UUIDS, key, uuid, 0);
        }
        return uuid;
    }

    /**
     * Reads the update info the last push saved and reports its version when it is newer than
     * this app's.
     */
    public static void checkUpdate(Context context, String appId, String channelId, boolean isSandboxMode) {
        Map<String, ?> info = SPHelper.getAllData(context, "_TB_UPDATE_INFO_" + appId, 0);
        try {
            Object code = info.get("versionCode");
            // A missing versionCode means no update. A code that is not a number, or a failed
            // package lookup, ends in the catch.
            if (code != null && Integer.parseInt((String) code) > ConfigReader.getVersionCode(context)) {
                LogHelper.showDebug(LogHelper.LOG_TYPE.PRODUCTION, TAG, "New version " + info.get("versionName")
                        + " (" + code + ") is available: " + info.get("url"));
            }
        } catch (Exception e) {
            // The info map is logged as it stands, so a bad entry can be seen.
            LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "Update info is not readable: " + info);
        }
    }
}
