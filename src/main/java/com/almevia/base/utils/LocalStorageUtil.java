package com.almevia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorageUtil {
    public static void setString(Activity activity, String key, String value) {
        SharedPreferences.Editor sp = activity.getPreferences(Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.commit();
    }

    public static String getString(Activity activity, String key) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static void setBoolean(Activity activity, String key, boolean value) {
        SharedPreferences.Editor sp = activity.getPreferences(Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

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

    public static void setLong(Activity activity, String key, Long value) {
        SharedPreferences.Editor sp = activity.getPreferences(Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.commit();
    }

    public static Long getLong(Activity activity, String key, Long defaultValule) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValule);
    }

    public static void setInt(Activity activity, String key, int value) {
        SharedPreferences.Editor sp = activity.getPreferences(Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static int getInt(Activity activity, String key, int defaultValule) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValule);
    }
}
