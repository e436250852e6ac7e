/*
 * Keeps mutable static state that any screen can read or overwrite, plus two small view helpers.
 * Nothing synchronises or resets these fields, so their values last as long as the process and the
 * last writer wins.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

/**
 * State shared between the screens: the chosen category and template, the saved card images and
 * the sticker being added in the editor.
 */
public class AppConstant {

    // Category names; each is both the asset folder of its templates and the screen title.
    public static final String birthday = "Birthday";
    public static final String friendship = "Friendship";
    public static final String bfgf = "BF-GF";
    public static final String anniversary = "Anniversary";
    public static final String husbandwife = "Husband-Wife";

    public static final String fonttitle = "fonts/title.ttf";

    /**
     * Starts at the birthday category until some screen assigns another one.
     */
    public static String SelectedCategory = birthday;
    /**
     * Index into SelectCardThemeActivity.Templatelist.
     */
    public static int SelectedTheme = 0;
    /**
     * Paths of the saved card images, in the order they were saved.
     */
    public static ArrayList<String> SelectedThemeArray = new ArrayList<>();

    public static Drawable stickerDrawable;
    public static String select_txt = "";
    public static int img_bg = 0;
    public static int pos = 0;

    /**
     * Shrinks the view a little and lets it spring back, as a short press feedback.
     */
    public static void addClickEffect(View view) {
        // A null view is ignored, so callers can pass a lookup result without checking it first.
        if (view == null) {
            return;
        }
        // Scales from 92% back to full size about the view's centre, on both axes alike. The
        // animation is not held after its 150 ms, so the view always ends at its normal size.
        ScaleAnimation anim = new ScaleAnimation(0.92f, 1f, 0.92f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        view.startAnimation(anim);
    }

    /**
     * True when the context is an activity that is finishing or already destroyed.
     */
    public static boolean isDestroyed(Context context) {
        // Any other context, such as the application context, counts as alive and gives false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
