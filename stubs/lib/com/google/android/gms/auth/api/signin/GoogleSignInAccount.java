// Stand-in for Google Sign-In (not served by Maven Central): the picked account; its id token encodes
// the account as "standin-token://google.com?email=..&displayName=..&photoUrl=.." for GoogleAuthProvider.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        Uri.Builder token = new Uri.Builder().scheme("standin-token").authority("google.com")
                .appendQueryParameter("email", email);
        if (displayName != null) token.appendQueryParameter("displayName", displayName);
        if (photoUrl != null) token.appendQueryParameter("photoUrl", photoUrl);
        this.idToken = token.build().toString();
    }

    public String getId() {
        return id;
    }

    /**
     * Never null here; the SDK gives null without requestIdToken.
     */
    public String getIdToken() {
        return idToken;
    }
}
