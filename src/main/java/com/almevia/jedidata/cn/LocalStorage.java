/*
 * Private preferences file holding string values by key.
 */
package com.almevia.jedidata.cn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data center's own string store.
 */
public class LocalStorage {
    private static final String NAME = "jedi_data_center";

    private LocalStorage() {
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before setString returns.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as "", not null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
