// Stand-in for the Facebook SDK (not served by Maven Central): a Facebook login error.
package com.facebook;

public class FacebookException extends RuntimeException {
}
