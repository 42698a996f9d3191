// Stand-in for the Facebook SDK (not served by Maven Central): the token of a login; it encodes the
// account as "standin-token://facebook.com?email=..&displayName=..&photoUrl=.." for FacebookAuthProvider.
package com.facebook;

public class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
