// Stand-in for the OneSignal SDK (not served by Maven Central): a random player id (created once) and a subscribed flag (default true) kept in the app's default SharedPreferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The player id is a random UUID made on first read, with no server or init call, unlike
 * OneSignal, whose id stays null until the device registers.
 */
public class OneSignal {

    private static final String KEY_PLAYER_ID = "stub_onesignal_player_id";
    private static final String KEY_SUBSCRIBED = "stub_onesignal_subscribed";

    private OneSignal() {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        SharedPreferences prefs = prefs();
        String playerId = prefs.getString(KEY_PLAYER_ID, null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, playerId).apply();
        }
        boolean subscribed = prefs.getBoolean(KEY_SUBSCRIBED, true);
        return new OSPermissionSubscriptionState(new OSSubscriptionState(playerId, subscribed));
    }

    public static void setSubscription(boolean enable) {
        prefs().edit().putBoolean(KEY_SUBSCRIBED, enable).apply();
    }

    private static SharedPreferences prefs() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("OneSignal stand-in: no application context", e);
        }
        if (app == null) {
            throw new IllegalStateException("OneSignal stand-in: no application context");
        }
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
