/*
 * Stand-in for the ad service's interstitial (not served here). No ad can be fetched here, so
 * none is ever loaded or shown: a request is only logged, under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad loads here, so no ad event ever reaches the listener. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial request " + adUnitId + ": no ad here");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
