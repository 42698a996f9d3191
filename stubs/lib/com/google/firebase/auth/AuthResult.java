// Stand-in for Firebase Auth (not served by Maven Central): the (empty) result of a successful sign-in.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
