package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: the callbacks an ad load reports through. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
