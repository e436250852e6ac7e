// Stand-in for the colour picker library's ColorPickerClickListener
// (com.flask.colorpicker.builder): the colour dialog's positive button gives it the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
