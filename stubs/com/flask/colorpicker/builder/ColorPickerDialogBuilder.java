// Stand-in for the colour picker library's ColorPickerDialogBuilder
// (com.flask.colorpicker.builder): builds a plain android.app.AlertDialog holding a grid of colour
// swatches (ColorPickerView), an alpha slider when showAlphaSlider(true) and a hex edit field
// (#RRGGBB or #AARRGGBB) when showColorEdit(true). Tapping a swatch, moving the slider or typing
// a valid hex colour selects that colour and tells the changed and selected listeners. The
// positive button gives the selected colour to the ColorPickerClickListener; its allColors array
// holds that one colour. This stand-in has no lightness slider.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;

public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int selectedColor = 0xFFFFFFFF;
    private int density = 8;
    private boolean alphaSliderShown;
    private boolean colorEditShown;
    private Integer colorEditTextColor;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerView picker;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private boolean settingText;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Only the one-argument form: the library also offers with(context, theme), which this stub
     * lacks, so the dialog always takes the context's default theme.
     */
    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.selectedColor = color;
        return this;
    }

    /** Kept for the caller; the swatch grid looks the same for every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** Number of hues in the swatch grid. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder showAlphaSlider(boolean show) {
        this.alphaSliderShown = show;
        return this;
    }

    /** No lightness slider in this stand-in. */
    public ColorPickerDialogBuilder showLightnessSlider(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        this.colorEditShown = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        this.colorEditTextColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        this.changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        picker = new ColorPickerView(context, density, new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                select(color, picker);
            }
        });
        picker.mark(selectedColor);
        layout.addView(picker);

        alphaSlider = null;
        if (alphaSliderShown) {
            alphaSlider = new AlphaSlider(context);
            alphaSlider.setColor(selectedColor);
            alphaSlider.setOnValueChangedListener(new OnValueChangedListener() {
                @Override
                public void onValueChanged(float value) {
                    select(Utils.adjustAlpha(value, selectedColor), alphaSlider);
                }
            });
            layout.addView(alphaSlider, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, pad * 2));
        }

        colorEdit = null;
        if (colorEditShown) {
            colorEdit = new EditText(context);
            colorEdit.setSingleLine(true);
            colorEdit.setHint("#AARRGGBB");
            if (colorEditTextColor != null) {
                colorEdit.setTextColor(colorEditTextColor);
            }
            colorEdit.setText(hex(selectedColor));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Integer color = parseHex(s.toString());
                    if (!settingText && color != null) {
                        select(color, colorEdit);
                    }
                }
            });
            layout.addView(colorEdit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(layout);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private void select(int color, View source) {
        selectedColor = color;
        if (source != picker) {
            picker.mark(color);
        }
        if (alphaSlider != null && source != alphaSlider) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null && source != colorEdit) {
            settingText = true;
            colorEdit.setText(hex(color));
            settingText = false;
        }
        if (changedListener != null) {
            changedListener.onColorChanged(color);
        }
        if (selectedListener != null) {
            selectedListener.onColorSelected(color);
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    /** Parses #RRGGBB (opaque) or #AARRGGBB; returns null for anything else. */
    private static Integer parseHex(String text) {
        String s = text.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if ((s.length() != 6 && s.length() != 8) || !s.matches("[0-9a-fA-F]+")) {
            return null;
        }
        long value = Long.parseLong(s, 16);
        if (s.length() == 6) {
            value |= 0xFF000000L;
        }
        return (int) value;
    }
}
