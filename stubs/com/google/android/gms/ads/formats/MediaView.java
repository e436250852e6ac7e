// Stand-in for the ad service's MediaView (no ads here): where a native ad's image or video
// would go; a plain, empty FrameLayout that can be made in code or inflated from XML.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
