// Stand-in for Firebase Auth (not served by Maven Central): turns a stand-in Facebook access token into a "facebook.com" credential.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
