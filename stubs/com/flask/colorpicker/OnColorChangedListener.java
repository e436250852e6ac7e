// Stand-in for the colour picker library's OnColorChangedListener (com.flask.colorpicker):
// told each time the picked colour changes in the stand-in's colour dialog.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
