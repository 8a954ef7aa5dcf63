/*
 * Reads and writes typed values in one SharedPreferences file named by settingsName. Each getter
 * has an overload that uses a fixed default ("" for strings, 0 for ints, false for booleans). Each
 * put opens its own editor for one key and calls apply. Subclasses build the keys.
 */
package com.lanlelor.scoreboard.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {
    private static String settingsName = "MySettings";
    /**
     * Every value lives in one preferences file, opened in private mode.
     */
    private SharedPreferences getSettings(Context context){
        // The file is opened again on each call through the given Context, so any Context from the
        // same app reaches the same values.
        return context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key){
        return getString(context, key, "");
    }
    public String getString(Context context, String key, String defaultValue){
        return getSettings(context).getString(key, defaultValue);
    }

    public int getInt(Context context, String key){
        return getInt(context, key, 0);
    }
    public int getInt(Context context, String key, int value){
        return getSettings(context).getInt(key, value);
    }
    public boolean getBoolean(Context context, String key){
        return getBoolean(context, key, false);
    }
    public boolean getBoolean(Context context, String key, boolean defaultValue){
        return getSettings(context).getBoolean(key, defaultValue);
    }

    public void putString(Context context, String key, String value){
        SharedPreferences.Editor edit = getSettings(context).edit();
        edit.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        edit.apply();
    }
    public void putInt(Context context, String key, int value){
        SharedPreferences.Editor edit = getSettings(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }
    public void putBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor edit = getSettings(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}
