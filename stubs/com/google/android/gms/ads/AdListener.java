/*
 * Stand-in for Google's ad service, which can't be had here: the callbacks of an ad, never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
