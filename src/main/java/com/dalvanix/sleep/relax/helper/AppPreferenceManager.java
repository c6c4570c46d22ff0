/*
 * Opens SharedPreferences stores in private mode through the static context held in Utils, and
 * returns either the stores or their editors. The default store is named by APPLICATION_PREF, and
 * the key-based methods open any other named store the same way. Utils.context must already hold a
 * usable Context before any method here runs.
 */
package com.dalvanix.sleep.relax.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvanix.sleep.relax.settings.Utils;

public class AppPreferenceManager {
    private static String APPLICATION_PREF 		= "sleeprain";


    public static SharedPreferences getApplicationPrefrences() {
        SharedPreferences settings = Utils.context.getSharedPreferences(APPLICATION_PREF, Context.MODE_PRIVATE);
        return settings;
    }
    public static SharedPreferences.Editor getApplicationPrefrencesEditor() {
        // Uses the key-based lookup with the default name, so it edits the same store that
        // getApplicationPrefrences returns.
        return getSharedPreferencesByKey(APPLICATION_PREF).edit();
    }

    public static SharedPreferences getSharedPreferencesByKey(String key) {
        SharedPreferences settings = Utils.context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return settings;
    }
    public static SharedPreferences.Editor getSharedPreferencesEditorByKey(String key) {
        return getSharedPreferencesByKey(key).edit();
    }
}
