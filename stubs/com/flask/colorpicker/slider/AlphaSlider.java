// Stand-in for the colour picker library's AlphaSlider (com.flask.colorpicker.slider): a plain
// horizontal slider view. It draws a bar fading from transparent to the set colour and a handle;
// touching it moves the handle and reports the value (0 at the left end, 1 at the right end).
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AlphaSlider extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private float value = 1f;
    private OnValueChangedListener listener;

    public AlphaSlider(Context context) {
        this(context, null);
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(Color.DKGRAY);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3f);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float radius = radius();
            float start = getPaddingLeft() + radius;
            float width = getWidth() - getPaddingRight() - radius - start;
            float v = width > 0 ? (event.getX() - start) / width : 0f;
            value = Math.max(0f, Math.min(1f, v));
            invalidate();
            if (listener != null) {
                listener.onValueChanged(value);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Handle radius; the bar runs between the handle's centres at both ends. */
    private float radius() {
        return Math.max(0f, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    /**
     * Only the bar and handle are drawn; the library's slider also paints a checker pattern behind
     * the bar to show transparency.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float mid = (top + bottom) / 2f;
        float half = (bottom - top) / 4f;
        int opaque = color | 0xFF000000;
        barPaint.setShader(new LinearGradient(left, 0, right, 0,
                opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(left, mid - half, right, mid + half, barPaint);
        float x = left + value * (right - left);
        canvas.drawCircle(x, mid, radius - 2f, handlePaint);
    }
}
