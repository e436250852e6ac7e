// Stand-in for the ad service's NativeAd (no ads here): only its Image, the type of a native
// ad's icon (UnifiedNativeAd.getIcon).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
