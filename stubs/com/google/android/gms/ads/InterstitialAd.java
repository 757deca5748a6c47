// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served by the
// registry): it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        // Always false, unlike the real ad once loaded.
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
