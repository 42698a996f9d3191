// Stand-in for the Facebook SDK (not served by Maven Central): hands the login activity result to the
// callback LoginManager registered. The result Intent carries the account as String extras "email"
// (required), "name" and "photoUrl" (optional); without "email" (or with no data) the login is cancelled.
package com.facebook;

import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginResult;

public class CallbackManager {

    private int loginRequestCode = -1;
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Used by LoginManager.registerCallback (which lives in another package). */
    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        loginRequestCode = requestCode;
        loginCallback = callback;
    }

    /**
     * This stub ignores resultCode and never calls onError; only a missing "email" extra cancels.
     * The Facebook SDK reports a cancelled login for RESULT_CANCELED.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginCallback == null || requestCode != loginRequestCode) return false;
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            loginCallback.onCancel();
            return true;
        }
        Uri.Builder token = new Uri.Builder().scheme("standin-token").authority("facebook.com")
                .appendQueryParameter("email", email);
        String name = data.getStringExtra("name");
        String photoUrl = data.getStringExtra("photoUrl");
        if (name != null) token.appendQueryParameter("displayName", name);
        if (photoUrl != null) token.appendQueryParameter("photoUrl", photoUrl);
        loginCallback.onSuccess(new LoginResult(new AccessToken(token.build().toString())));
        return true;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
