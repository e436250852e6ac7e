// Stand-in for the ad service's MobileAds (no ads here): initialize has nothing to set up, as
// no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
