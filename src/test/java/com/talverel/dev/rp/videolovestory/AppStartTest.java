/*
 * Runs the launcher flow under Robolectric in one test. It checks values the Application set up
 * and builds the splash screen. It then advances the main looper one second at a time, tapping the
 * consent dialog and the splash's Continue button whenever they appear, until the splash starts
 * another activity or 60 rounds pass. Finally it checks that this activity is MainActivity, builds
 * it from the same intent and saves screenshots along the way.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host (README): the host creates the Application, opens the launcher splash,
 * and the main looper runs through it, tapping its Continue when it shows, until MainActivity opens.
 * A screenshot of each screen passed lands in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class AppStartTest {

    @Test
    public void startReachesHome() throws Exception {
        // Job 1: the Application split the native library's nine fields and FastSave is ready.
        assertEquals("stub-ads-publisher", EUGeneralHelper.ad_mob_pub_id);
        assertEquals("stub-ads-native-banner", EUGeneralHelper.ad_mob_native_banner_ad_id);
        // Writing a flag and reading it back shows that FastSave was initialised before the test
        // ran.
        FastSave.getInstance().saveBoolean("START_CHECK", true);
        assertTrue(FastSave.getInstance().getBoolean("START_CHECK", false));

        Activity splash = Robolectric.buildActivity(SplashNativeAdsActivity.class).setup().get();
        screenshot(splash, "1-splash");
        Intent next = null;
        // At most 60 passes, each advancing the looper clock by one simulated second, bound the
        // wait. The loop ends as soon as a started activity is seen.
        for (int second = 0; second < 60 && next == null; second++) {
            Thread.sleep(20); // the consent lookup starts on an AsyncTask thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog consent = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing gets clicked, so one dismissed in an earlier
            // pass is not pressed again.
            if (consent != null && consent.isShowing()) {
                screenshot(consent.getWindow().getDecorView(), "2-consent");
                consent.findViewById(R.id.eudialog_rel_continue).performClick();
            }
            TextView message = splash.findViewById(R.id.txt_msg);
            View action = splash.findViewById(R.id.rel_action);
            // The button is pressed only when it is visible and enabled and the message reads
            // exactly "Continue", so earlier splash states are waited out.
            if (action.isShown() && action.isEnabled() && "Continue".contentEquals(message.getText())) {
                screenshot(splash, "2-continue");
                action.performClick();
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never left", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the captured intent gives it the same extras the splash sent.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(home, "3-home");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    static void screenshot(View root, String name) throws Exception {
        // Sizes are kept at least 1 because a view that was never laid out reports 0, and
        // createBitmap throws for 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory, and mkdirs creates
        // target/screens on first use.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
