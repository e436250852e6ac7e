// Stand-in for the colour picker library's slider OnValueChangedListener
// (com.flask.colorpicker.slider): receives the slider value, 0..1.
package com.flask.colorpicker.slider;

public interface OnValueChangedListener {
    void onValueChanged(float value);
}
