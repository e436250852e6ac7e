/*
 * Robolectric tests of the category screen, the template list, template preview, the editor
 * launch, and the banner count on resume. Screens pass state to each other through the static
 * AppConstant.SelectedCategory and SelectedTheme, and through the intents read back with
 * getNextStartedActivity. Tests set or reset those static fields directly before building an
 * activity. The helpers build SelectCardThemeActivity, run the main looper, then address rows by
 * child index in card_list. Because AppConstant is static, every test sets what it relies on
 * instead of trusting values left by another test.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Jobs 6 and 7: category tiles open the titled template list; a template's preview and edit. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    private static Activity templates(Intent intent) {
        Activity a = Robolectric.buildActivity(SelectCardThemeActivity.class, intent).setup().get();
        // Runs whatever the screen posted to the main looper during start-up before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.card_list);
    }

    /**
     * row is a child index among the laid-out row views, which matches the adapter position only
     * while the list sits unscrolled at its top, as it does in these tests.
     */
    private static String label(Activity a, int row) {
        return ((TextView) list(a).getChildAt(row).findViewById(R.id.txt_label)).getText().toString();
    }

    private static void grantStorage() {
        // Grants both storage permissions on the shadow application; without this the edit tap
        // first asks for them, as editStartsEditorOnlyWithStoragePermission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void eachCategoryTileOpensItsTitledTemplateList() {
        // tiles[i] and names[i] are paired: clicking rel_bfgf must select "BF-GF".
        int[] tiles = {R.id.rel_birthday, R.id.rel_friendship, R.id.rel_bfgf, R.id.rel_anniversary, R.id.rel_husbandwife};
        String[] names = {"Birthday", "Friendship", "BF-GF", "Anniversary", "Husband-Wife"};
        for (int i = 0; i < tiles.length; i++) {
            // Reset each round so the check below proves this click set the category, not the
            // previous round.
            AppConstant.SelectedCategory = "none";
            Activity categories = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
            categories.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(categories).getNextStartedActivity();
            assertEquals(SelectCardThemeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], AppConstant.SelectedCategory);

            // The intent from the click is reused to build the list, so the list receives exactly
            // what the category screen sent.
            Activity templates = templates(next);
            assertEquals(names[i], ((TextView) templates.findViewById(R.id.text_title)).getText().toString());
            assertEquals(2, list(templates).getAdapter().getItemCount());
            // Labels are the category name, " - ", and a two-digit number starting at 01, e.g.
            // "Friendship - 02" for the second row.
            assertEquals(names[i] + " - 01", label(templates, 0));
            assertEquals(names[i] + " - 02", label(templates, 1));
        }
    }

    @Test
    public void previewTapShowsThatTemplatesPreviewImages() {
        AppConstant.SelectedCategory = AppConstant.birthday;
        grantStorage();
        Activity templates = templates(new Intent());
        // Child 1 is the second template, hence the preview title "Birthday - 02".
        list(templates).getChildAt(1).findViewById(R.id.imageview_card_design).performClick();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(PreviewScreenActivity.class.getName(), next.getComponent().getClassName());

        Activity preview = Robolectric.buildActivity(PreviewScreenActivity.class, next).setup().get();
        assertEquals("Birthday - 02", ((TextView) preview.findViewById(R.id.text_title)).getText().toString());
        // card2 holds card21.jpg, card22.jpg (previews) and bg1.jpg, bg2.jpg (backgrounds only)
        RecyclerView images = preview.findViewById(R.id.rv_preview_list);
        // Two items, not four, because only the template's preview images are listed.
        assertEquals(2, images.getAdapter().getItemCount());
    }

    @Test
    public void editStartsEditorOnlyWithStoragePermission() {
        AppConstant.SelectedCategory = AppConstant.birthday;
        // Set to 0 so that reading 1 after the granted tap shows that tap wrote it, and reading 0
        // after the denied tap shows that tap did not.
        AppConstant.SelectedTheme = 0;
        Activity templates = templates(new Intent());
        list(templates).getChildAt(1).findViewById(R.id.rel_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the host's permission request opens, the user denies it: no editor
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(templates).getNextStartedActivity().getAction());
        // The permission request was the only started intent; the queue is now empty, so no editor
        // began.
        assertNull(shadowOf(templates).getNextStartedActivity());
        assertEquals(0, AppConstant.SelectedTheme);

        grantStorage();
        // Same row tapped again, now with permissions granted, without rebuilding the activity.
        list(templates).getChildAt(1).findViewById(R.id.rel_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(EditTemplateActivity.class.getName(), next.getComponent().getClassName());
        // Tapping child 1 gives SelectedTheme 1, matching the row index.
        assertEquals(1, AppConstant.SelectedTheme);
    }

    @Test
    public void eachResumeKeepsOneBanner() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true); // ads on: online, not removed
        AppConstant.SelectedCategory = AppConstant.birthday;
        for (Class<? extends Activity> screen : Arrays.asList(SelectCategoryActivity.class, SelectCardThemeActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            // Two extra pause/resume rounds: a screen that added a banner on each resume without
            // clearing ad_layout would end with three children here instead of one.
            c.pause().resume().pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen's simple name is the failure message, so a failure tells which of the two
            // screens broke.
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) c.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }
}
