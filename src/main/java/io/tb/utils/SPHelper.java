/*
 * Wraps the SharedPreferences file named by the caller. Every write ends in commit(), which writes
 * synchronously, and every value is stored as a String. Because of this, readers such as TBLogger
 * cast each stored value to String and parse it themselves.
 */
package io.tb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values kept in the SharedPreferences file name, all as Strings.
 */
public class SPHelper {

    /**
     * Saves each key of data, its value in String form.
     */
    public static void saveData(Context context, String name, JSONObject data, int mode) throws JSONException {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, mode).edit();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // String.valueOf turns numbers, booleans and nested JSON into text, so a reader gets
            // Strings only, never typed values.
            editor.putString(key, String.valueOf(data.get(key)));
        }
        // A single commit covers every key, so all of them are written together after the loop.
        editor.commit();
    }

    public static void saveData(Context context, String name, String key, String value, int mode) {
        context.getSharedPreferences(name, mode).edit().putString(key, value).commit();
    }

    public static boolean isContains(Context context, String name, String key, int mode) {
        return context.getSharedPreferences(name, mode).contains(key);
    }

    public static Map<String, ?> getAllData(Context context, String name, int mode) {
        // Returns every entry of the file; when nothing has been saved, the map is empty and any
        // get() on it gives null.
        return context.getSharedPreferences(name, mode).getAll();
    }

    public static void clearData(Context context, String name, int mode) {
        context.getSharedPreferences(name, mode).edit().clear().commit();
    }
}
