/*
 * Stand-in for Google's ads SDK banner, which is not served here: an empty frame that keeps the
 * listener it is given. It has no network and serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is fetched, so the listener is never told that one loaded. */
    public void loadAd(AdRequest adRequest) {
    }
}
