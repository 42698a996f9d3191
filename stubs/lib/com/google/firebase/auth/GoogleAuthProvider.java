// Stand-in for Firebase Auth (not served by Maven Central): turns a stand-in Google id token into a "google.com" credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * The access token is ignored here; Firebase accepts either token.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
