/*
 * Reads and writes single values in SharedPreferences, saving each change with a synchronous
 * commit whose result is ignored. Activity overloads use the activity's own file from
 * getPreferences, while the Context overloads of setBoolean and getBoolean use "my_sp_file", so a
 * value written to one store is not seen through the other.
 */
package com.almevia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorageUtil {
    public static void setString(Activity activity, String key, String value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Activity activity, String key) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * An argument typed as Activity selects this overload over the Context one, as Java picks the
     * most specific parameter type; cast to Context to reach "my_sp_file".
     */
    public static void setBoolean(Activity activity, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false, so a stored false and no entry look the same.
     */
    public static boolean getBoolean(Activity activity, String key) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("my_sp_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("my_sp_file", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * putLong takes a primitive, so a null value throws NullPointerException on unboxing; the same
     * holds for a null defaultValue in getLong.
     */
    public static void setLong(Activity activity, String key, Long value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static Long getLong(Activity activity, String key, Long defaultValue) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static void setInt(Activity activity, String key, int value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Activity activity, String key, int defaultValue) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}
