// Stand-in for Google Sign-In (not served by Maven Central): the picker is a plain Intent (action
// "com.google.android.gms.auth.SIGN_IN_STAND_IN"); its result Intent carries the account as String
// extras "email" (required), "displayName", "photoUrl" and "id" (optional; defaults to the email).
// A null result or one without "email" fails with ApiException 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN_STAND_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The activity is ignored here; the SDK's client is bound to it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        String id = data.getStringExtra("id");
        return Tasks.forResult(new GoogleSignInAccount(id != null ? id : email, email,
                data.getStringExtra("displayName"), data.getStringExtra("photoUrl")));
    }
}
