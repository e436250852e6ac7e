// Stand-in for the colour picker library's OnColorSelectedListener (com.flask.colorpicker):
// told when a colour is selected (a swatch tapped or a hex colour typed) in the colour dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
