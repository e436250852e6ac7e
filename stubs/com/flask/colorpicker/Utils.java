// Stand-in for the colour picker library's Utils (com.flask.colorpicker): colour helpers.
package com.flask.colorpicker;

public class Utils {

    /** Returns color with its alpha replaced by alpha (0..1, clamped). */
    public static int adjustAlpha(float alpha, int color) {
        int a = Math.round(alpha * 255f);
        if (a < 0) {
            a = 0;
        } else if (a > 255) {
            a = 255;
        }
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
