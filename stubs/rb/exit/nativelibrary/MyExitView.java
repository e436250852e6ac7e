// Stand-in for the ad-backed exit screen library's MyExitView (rb.exit.nativelibrary): no ad and
// no screen. init keeps the activity; OpenExitScreen finishes it, which ends the app's home screen.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        if (activity != null) {
            activity.finish();
        }
    }
}
