/*
 * Stand-in for Google Mobile Ads, which is not rebuilt here: it shows no ads and calls no server.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
