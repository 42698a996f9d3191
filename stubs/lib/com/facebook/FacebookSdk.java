// Stand-in for the Facebook SDK (not served by Maven Central): there is nothing to configure, so setApplicationId is a no-op.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
    }
}
