// Stand-in for Firebase Auth (not served by Maven Central): a provider credential decoded from a
// stand-in token "standin-token://<provider>?email=..&displayName=..&photoUrl=..".
package com.google.firebase.auth;

import android.net.Uri;

public class AuthCredential {

    final String email;
    final String displayName;
    final String photoUrl;

    AuthCredential(String provider, String token) {
        Uri uri = token == null ? null : Uri.parse(token);
        boolean valid = uri != null && "standin-token".equals(uri.getScheme())
                && provider.equals(uri.getAuthority());
        this.email = valid ? uri.getQueryParameter("email") : null;
        this.displayName = valid ? uri.getQueryParameter("displayName") : null;
        this.photoUrl = valid ? uri.getQueryParameter("photoUrl") : null;
    }
}
