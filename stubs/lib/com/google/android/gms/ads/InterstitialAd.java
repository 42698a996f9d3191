// Stand-in for Google Mobile Ads (not served by Maven Central): an interstitial that never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Kept by the real SDK to load ads; the stand-in never loads one.
    }

    public void loadAd(AdRequest request) {
        // No ads in the stand-in: the ad never finishes loading.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is loaded, so there is nothing to show.
    }
}
