/*
 * Checks the home screen's entry buttons, the info screen, the ad-free purchase, the exit dialog
 * and an inner screen's consent dialog. Each test builds activities in Robolectric and reads what
 * they start or show. Flags are preset and read through the FastSave singleton that the app also
 * uses. Products marked owned through BillingClient stay owned until clearOwned resets them after
 * each test. The helpers idle the main looper after a click, so posted work has run before the
 * checks.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4, 12 and 13: the home screen's entries, the info screen and the exit dialog; the inner-screen consent step. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The same FastSave store in which the app keeps its ad and consent flags, so tests can preset
     * and read those flags here.
     */
    private final FastSave save = FastSave.getInstance();

    @After
    public void clearOwned() {
        // A product marked owned in one test would otherwise still be owned in the next.
        BillingClient.clearOwnedForTest();
    }

    /** Opens home as the splash does and runs its pending work. */
    private static Activity home() {
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the view and returns the class name of the app screen it started, or null. */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String screen = null;
        // Drains every started intent and keeps the last one that names a component, skipping
        // those that don't. Draining also empties the queue, so a later tap reports only what that
        // tap started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) screen = next.getComponent().getClassName();
        }
        return screen;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is already dismissed counts as none, so a dialog left over from
        // earlier cannot satisfy a check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void createOpensCategoriesWithThemeReset() {
        // A nonzero theme index shows that Create resets it to 0.
        AppConstant.SelectedTheme = 3;
        assertEquals(SelectCategoryActivity.class.getName(), tap(home(), R.id.rel_create));
        assertEquals(0, AppConstant.SelectedTheme);
    }

    @Test
    public void myWorksOpensOnlyWithStoragePermission() {
        Activity home = home();
        // Without storage access no screen starts, and the read permission is the first one
        // requested. Once access is granted, the same tap opens the works screen.
        assertNull("no works screen without storage permission", tap(home, R.id.rel_creation));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(FolderActivity.class.getName(), tap(home, R.id.rel_creation));
    }

    @Test
    public void settingsOpensInfoWithNameAndVersion() {
        Activity home = home();
        home.findViewById(R.id.rel_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Video Love Story", ((TextView) info.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.txt_version)).getText().toString());
        info.findViewById(R.id.txt_back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void adFreePurchaseStaysUnpaidUntilTheStoreOwnsIt() {
        save.saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true); // installed from the store: ads and ad-free offer shown
        Activity home = home();
        View adFree = home.findViewById(R.id.img_ad_free);
        assertTrue(adFree.isShown());

        // With no owned product, confirming closes the dialog but leaves REMOVE_ADS unset and the
        // offer still showing.
        adFree.performClick();
        Dialog confirm = shownDialog();
        assertEquals("Confirm Your In-App Purchase", text(confirm, R.id.dialog_conform_txt_header));
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse("the unpaid flow removes no ads", save.getBoolean("REMOVE_ADS", false));
        assertTrue(adFree.isShown());

        // The store now reports the product owned: the same flow turns ads off.
        BillingClient.markOwnedForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        // This confirmation finds the product owned, so it stores REMOVE_ADS and hides the offer.
        adFree.performClick();
        shownDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(save.getBoolean("REMOVE_ADS", false));
        assertFalse(adFree.isShown());
    }

    @Test
    public void ownedProductFoundAtStartHidesAdFreeOffer() {
        save.saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // The product is marked owned before home opens, so the start-up check alone sets
        // REMOVE_ADS and hides the offer.
        BillingClient.markOwnedForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        Activity home = home();
        assertTrue(save.getBoolean("REMOVE_ADS", false));
        assertFalse(home.findViewById(R.id.img_ad_free).isShown());
    }

    @Test
    public void backAsksBeforeExitAndYesFinishes() {
        MainActivity.start_activity = null;
        Activity home = home();
        // Back shows the exit dialog without finishing home; only the yes button dismisses the
        // dialog and finishes home.
        home.onBackPressed();
        Dialog exit = shownDialog();
        assertNotNull("no exit dialog", exit);
        assertEquals("Are you sure you want to exit?", text(exit, R.id.dialog_conform_txt_message));
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void innerScreenConsentRecordsKnownStatusOrAsks() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        // EEA_USER makes the inner screen run its consent step.
        save.saveBoolean("EEA_USER", true);
        // A status the consent service already knows is recorded without asking.
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Robolectric.buildActivity(SelectCategoryActivity.class).setup();
        assertNull("no dialog for a known status", shownDialog());
        assertTrue(save.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertTrue(save.getBoolean("ADS_CONSENT_SET", false));

        // Unknown: the inner screen asks, and "continue" records personalised ads.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        // Cleared so that the second screen does not find the consent already recorded by the
        // first.
        save.saveBoolean("ADS_CONSENT_SET", false);
        Robolectric.buildActivity(SelectCategoryActivity.class).setup();
        Dialog dialog = shownDialog();
        assertEquals("Video Love Story", text(dialog, R.id.eudialog_txt_appname));
        dialog.findViewById(R.id.eudialog_rel_continue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
        // A default of true means these checks pass only if false was actually stored.
        assertFalse(save.getBoolean("REMOVE_ADS", true));
        assertFalse(save.getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertTrue(save.getBoolean("ADS_CONSENT_SET", false));
    }
}
