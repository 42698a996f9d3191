// Stand-in for Firebase Auth (not served by Maven Central): accounts and the current user live in the
// application's SharedPreferences file "stub_firebase_auth"; every Task is already complete.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Failures are plain Exceptions with Firebase-like messages, unlike Firebase, whose tasks fail
 * with FirebaseAuthException subclasses. sendPasswordResetEmail only checks that an account exists
 * for the trimmed, lower-cased email and sends no email. No FirebaseApp setup is used: the
 * application context comes from ActivityThread.currentApplication by reflection, and an
 * IllegalStateException is thrown when that yields none.
 */
public class FirebaseAuth {

    private static final String PREFS = "stub_firebase_auth";
    private static final String KEY_CURRENT = "current";
    private static final String ACCOUNT = "account:";

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String email = prefs().getString(KEY_CURRENT, null);
        JSONObject account = email == null ? null : account(email);
        if (account == null) return null;
        return new FirebaseUser(email, account.optString("displayName", null),
                account.optString("photoUrl", null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) return fail("The email address is badly formatted.");
        email = normalize(email);
        JSONObject account = account(email);
        if (account == null) {
            return fail("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!account.has("password") || !account.optString("password").equals(password)) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signIn(email);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) return fail("The email address is badly formatted.");
        if (password == null || password.length() < 6) {
            return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        email = normalize(email);
        if (account(email) != null) return fail("The email address is already in use by another account.");
        JSONObject account = new JSONObject();
        put(account, "password", password);
        save(email, account);
        return signIn(email);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!isEmail(email)) return fail("The email address is badly formatted.");
        if (account(normalize(email)) == null) {
            return fail("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        return Tasks.forResult(null);
    }

    /** Signs in with a provider account, creating it on first use and filling in a missing name or photo. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.email == null) {
            return fail("The supplied auth credential is malformed or has expired.");
        }
        String email = normalize(credential.email);
        JSONObject account = account(email);
        if (account == null) account = new JSONObject();
        if (!account.has("displayName")) put(account, "displayName", credential.displayName);
        if (!account.has("photoUrl")) put(account, "photoUrl", credential.photoUrl);
        save(email, account);
        return signIn(email);
    }

    public void signOut() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    private Task<AuthResult> signIn(String email) {
        prefs().edit().putString(KEY_CURRENT, email).apply();
        return Tasks.forResult(new AuthResult());
    }

    private static <T> Task<T> fail(String message) {
        return Tasks.forException(new Exception(message));
    }

    private static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String normalize(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static JSONObject account(String email) {
        String json = prefs().getString(ACCOUNT + email, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void save(String email, JSONObject account) {
        prefs().edit().putString(ACCOUNT + email, account.toString()).apply();
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static SharedPreferences prefs() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseAuth stand-in: no application context", e);
        }
        if (app == null) throw new IllegalStateException("FirebaseAuth stand-in: no application context");
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
