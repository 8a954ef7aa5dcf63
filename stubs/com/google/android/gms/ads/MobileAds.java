/*
 * Stand-in for Google's ads SDK entry point, which is not served here: it reaches no server and
 * only keeps the global request configuration.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    /**
     * Empty here, unlike the SDK's, which starts its ad services.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
