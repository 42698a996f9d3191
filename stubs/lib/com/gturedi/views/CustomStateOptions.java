// Stand-in for gturedi StatefulLayout (not served by Maven Central): the image and message of a custom state.
package com.gturedi.views;

public class CustomStateOptions {

    int imageRes;
    String message;

    public CustomStateOptions image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public CustomStateOptions message(String message) {
        this.message = message;
        return this;
    }
}
