/*
 * Stand-in for Google's ads SDK listener, which is not served here: the events a banner reports.
 * The stand-in serves no ad, so none is reported.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
