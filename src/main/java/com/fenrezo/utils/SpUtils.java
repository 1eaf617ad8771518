/*
 * Saves and reads Boolean and String values in one private preferences file named by FILE_NAME;
 * the runtime type of the value or the default picks the typed call.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences 存取，默认值的类型决定读取方式 */
public class SpUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is not a Boolean must be a String or null, since any other type makes
            // this cast throw ClassCastException.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a get right
        // after put already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object def) {
        if (def instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) def);
        }
        // Any default that is not a Boolean must be a String or null, and the stored value is
        // returned as a String.
        return sp(context).getString(key, (String) def);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
