/*
 * Each constant bundles a thumbnail and a music resource with an ordered list of transition
 * effects. The constructor copies the varargs into a private list, and getEffects hands out a
 * fresh copy each time, so callers may reorder or change it without affecting the theme.
 */
package com.talverel.dev.rp.videolovestory.utils;

import com.talverel.dev.rp.videolovestory.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Slide show themes: a thumbnail, a music track and the transition effects, used in turn.
 * The name is also the theme's frame folder and the stored current theme.
 */
public enum THEMES {
    CIRCLE_RIGHT_BOTTOM(R.drawable.theme_circle_right_bottom, R.raw.music_circle_right_bottom,
            FinalMaskBitmap.EFFECT.CIRCLE_RIGHT_BOTTOM),
    Love(R.drawable.theme_love, R.raw.music_love, FinalMaskBitmap.EFFECT.HEART),
    Slide(R.drawable.theme_slide, R.raw.music_slide, FinalMaskBitmap.EFFECT.WIPE_RIGHT),
    /**
     * Mix is the only theme with several effects, kept in this order; the other themes repeat a
     * single effect.
     */
    Mix(R.drawable.theme_mix, R.raw.music_mix, FinalMaskBitmap.EFFECT.CIRCLE_IN,
            FinalMaskBitmap.EFFECT.HEART, FinalMaskBitmap.EFFECT.RECT_IN, FinalMaskBitmap.EFFECT.WIPE_RIGHT);

    private final int drawable;
    private final int music;
    private final ArrayList<FinalMaskBitmap.EFFECT> effects;

    THEMES(int drawable, int music, FinalMaskBitmap.EFFECT... effects) {
        this.drawable = drawable;
        this.music = music;
        this.effects = new ArrayList<>(Arrays.asList(effects));
    }

    public int getThemeDrawable() {
        return drawable;
    }

    public int getThemeMusic() {
        return music;
    }

    public ArrayList<FinalMaskBitmap.EFFECT> getEffects() {
        return new ArrayList<>(effects);
    }
}
