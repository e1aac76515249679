/*
 * Stand-in for the ad service's listener (not served here): the events an app may override.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
