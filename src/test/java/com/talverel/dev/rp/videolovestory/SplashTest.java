/*
 * Robolectric tests of SplashNativeAdsActivity on a German-locale device, covering the billing
 * check that runs before the consent dialog and each choice the dialog offers. The consent tests
 * go through splashToDialog, which advances the main looper in simulated seconds until the dialog
 * shows and checks that no screen has started yet. A click on one dialog view then decides what
 * happens, and nextScreen with assertHome checks that MainActivity follows. Outcomes are read back
 * as FastSave booleans. The last two tests set up state (an owned product, a stored consent)
 * before building the splash and expect it to skip the dialog.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Jobs 2 and 3 with the device in Germany: the splash's billing check and consent dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class SplashTest {

    /**
     * Where a getBoolean default is the opposite of the asserted value, as in the Continue test,
     * the check passes only if the splash stored that value. Where the default equals the asserted
     * value, the check also passes when the key is absent.
     */
    private final FastSave save = FastSave.getInstance();

    @Before
    public void deviceId() {
        // The host's part: a device has an ANDROID_ID (the consent step hashes it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "1234567890abcdef");
    }

    @After
    public void clearOwned() {
        // OWNED in BillingClient is static, so a product marked by
        // ownedRemoveAdsSkipsConsentAndOpensHome would otherwise stay owned for later tests in the
        // same JVM, and their splash would skip the dialog.
        BillingClient.clearOwnedForTest();
    }

    /** Launches the splash and runs the main looper (in 1 s steps) until the consent dialog shows. */
    private Activity splashToDialog() throws Exception {
        // Fails before launching if ConsentInformation does not report an EEA-or-unknown location
        // under the de-rDE qualifier, since every consent test depends on that.
        assertTrue("the consent stand-in must see an EEA country",
                ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).isRequestLocationInEeaOrUnknown());
        // Started with the launcher's MAIN/LAUNCHER intent; setup() drives create, start and
        // resume before the loop begins.
        Activity splash = Robolectric.buildActivity(SplashNativeAdsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // second is declared outside the loop so it ends as the number of simulated seconds idled.
        // If the dialog first shows after the fifth one-second step, the check before a sixth step
        // exits with second = 5, which passes the five-second assertion. If the dialog never
        // shows, the loop stops at 20.
        int second = 0;
        for (; second < 20 && shownDialog() == null; second++) {
            // idleFor only moves the main looper's fake clock; the real sleep gives the background
            // thread time to post its result before the looper runs.
            Thread.sleep(20); // the consent lookup starts on an AsyncTask thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNotNull("no consent dialog", shownDialog());
        assertTrue("the dialog waits for the 5 s billing check", second >= 5);
        // peekNextStartedActivity leaves any started intent queued, unlike getNextStartedActivity.
        assertNull("no screen may open before the choice", shadowOf(splash).peekNextStartedActivity());
        return splash;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so the isShowing check
        // makes null mean that no dialog is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the main looper up to 20 s until the splash starts a screen. */
    private static Intent nextScreen(Activity splash) throws Exception {
        Intent next = null;
        // getNextStartedActivity removes the intent it returns. If nothing starts within 20 idle
        // seconds, null comes back and assertHome fails with "the splash never left".
        for (int second = 0; second < 20 && next == null; second++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    private static void assertHome(Intent next) {
        assertNotNull("the splash never left", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consentContinueSavesPersonalisedChoiceAndOpensHome() throws Exception {
        Activity splash = splashToDialog();
        Dialog dialog = shownDialog();
        assertEquals("Video Love Story", ((TextView) dialog.findViewById(R.id.eudialog_txt_appname)).getText().toString());
        dialog.findViewById(R.id.eudialog_rel_continue).performClick();
        // The click closes the dialog at once, before any looper time passes.
        assertFalse(dialog.isShowing());
        assertHome(nextScreen(splash));
        assertTrue(save.getBoolean("EEA_USER", false));
        assertFalse(save.getBoolean("REMOVE_ADS", true));
        assertFalse(save.getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertTrue(save.getBoolean("ADS_CONSENT_SET", false));
    }

    @Test
    public void consentNonPersonalisedSavesChoiceAndOpensHome() throws Exception {
        Activity splash = splashToDialog();
        // Same consent flag as for Continue; only SHOW_NON_PERSONALIZE_ADS flips to true.
        shownDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertHome(nextScreen(splash));
        assertFalse(save.getBoolean("REMOVE_ADS", true));
        assertTrue(save.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertTrue(save.getBoolean("ADS_CONSENT_SET", false));
    }

    @Test
    public void consentRemoveAdsRunsUnpaidBillingFlow() throws Exception {
        // Drops log lines from earlier tests so the anyMatch below can only find this run's
        // message.
        ShadowLog.clear();
        Activity splash = splashToDialog();
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.eudialog_rel_removeads).performClick();
        // Runs the onPurchasesUpdated answer that BillingClient posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The flow ran and ended cancelled (the store answers USER_CANCELED): nothing is paid.
        assertTrue(ShadowLog.getLogsForTag("SplashNativeAdsActivity :").stream()
                .anyMatch(log -> log.msg.equals("User Canceled" + BillingClient.BillingResponseCode.USER_CANCELED)));
        // The log check above expects "User Canceled" followed by the code 1, so "User Canceled1".
        // The defaults here are false, so these checks pass when the keys are unset and fail only
        // if a cancelled purchase stored true.
        assertFalse(save.getBoolean("REMOVE_ADS", false));
        assertFalse(save.getBoolean("ADS_CONSENT_SET", false));
    }

    @Test
    public void consentLearnMoreOpensPrivacyPage() throws Exception {
        Activity splash = splashToDialog();
        shownDialog().findViewById(R.id.eudialog_lbl_learnmore).performClick();
        // Only the action and the http scheme of the view intent are checked, not its address.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());
        // This link leaves the dialog showing, unlike the three choices.
        assertNotNull("the dialog stays", shownDialog());
    }

    @Test
    public void ownedRemoveAdsSkipsConsentAndOpensHome() throws Exception {
        // Marked before the splash is built, so any purchase query the splash makes at start
        // already lists the product.
        BillingClient.markOwnedForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        // Built without the launcher intent and without the dialog wait; nextScreen alone allows
        // up to 20 seconds.
        Activity splash = Robolectric.buildActivity(SplashNativeAdsActivity.class).setup().get();
        assertHome(nextScreen(splash));
        assertNull("no consent dialog for an owner", shownDialog());
        // The default is false, so this passes only if the splash stored REMOVE_ADS as true after
        // finding the owned product.
        assertTrue(save.getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void storedConsentSkipsDialogAndOpensHome() throws Exception {
        // Stored before launch so the splash finds consent already set.
        save.saveBoolean("ADS_CONSENT_SET", true);
        Activity splash = Robolectric.buildActivity(SplashNativeAdsActivity.class).setup().get();
        assertHome(nextScreen(splash));
        assertNull("no consent dialog once consent is stored", shownDialog());
        // The default is false, so this holds whether the key is unset or stored false; it only
        // rules out the splash granting ad removal.
        assertFalse(save.getBoolean("REMOVE_ADS", false));
    }
}
