// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker): instead of a
// colour wheel it shows a grid of round swatches, `density` hues around the colour circle plus
// white, grey and black (the same for either wheel type). Tapping a swatch marks it and hands its
// colour to the listener given by the stand-in's dialog builder.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int COLUMNS = 5;

    private final List<View> swatches = new ArrayList<View>();
    private final OnColorSelectedListener onPick;

    /**
     * Unlike the library's view, which is made from a Context (and XML attributes) and takes its
     * density and listeners by setters, this one needs all three here and cannot be inflated from
     * XML.
     */
    public ColorPickerView(Context context, int density, OnColorSelectedListener onPick) {
        super(context);
        this.onPick = onPick;
        setOrientation(VERTICAL);
        int hues = Math.max(2, density);
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < hues; i++) {
            colors.add(Color.HSVToColor(new float[]{i * 360f / hues, 1f, 1f}));
        }
        colors.add(Color.WHITE);
        colors.add(Color.GRAY);
        colors.add(Color.BLACK);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int margin = size / 6;
        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            row.addView(makeSwatch(context, colors.get(i), size, margin));
        }
    }

    private View makeSwatch(Context context, final int color, int size, int margin) {
        View swatch = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(lp);
        swatch.setTag(color);
        swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
        swatch.setBackground(swatchDrawable(color, false));
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark(color);
                if (onPick != null) {
                    onPick.onColorSelected(color);
                }
            }
        });
        swatches.add(swatch);
        return swatch;
    }

    /** Marks the swatch with the same RGB as color (if any) and unmarks the others. */
    public void mark(int color) {
        for (View swatch : swatches) {
            int c = (Integer) swatch.getTag();
            swatch.setBackground(swatchDrawable(c, (c & 0xFFFFFF) == (color & 0xFFFFFF)));
        }
    }

    private GradientDrawable swatchDrawable(int color, boolean marked) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(marked ? 6 : 2, marked ? Color.DKGRAY : Color.LTGRAY);
        return d;
    }
}
