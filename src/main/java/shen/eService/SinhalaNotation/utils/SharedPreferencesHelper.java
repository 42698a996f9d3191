/*
 * Wraps the app's default SharedPreferences, looked up from App.getContext() on every call. Its
 * getters fall back to a given default, and its setters apply asynchronously while being visible
 * to the next read at once.
 */
package shen.eService.SinhalaNotation.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import shen.eService.SinhalaNotation.App;

public class SharedPreferencesHelper {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // A null value removes the key, so a later getString returns its default.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
