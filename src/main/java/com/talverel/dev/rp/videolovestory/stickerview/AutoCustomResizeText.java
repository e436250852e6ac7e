/*
 * Finds the text size at measure time. onMeasure works out the available width and height,
 * fittingTextSize binary-searches between the floor and maxTextSize, and fits tests each candidate
 * by laying the text out with a copied paint. maxTextSize is the only size remembered. The size
 * actually applied may be smaller and is worked out again on every measure, which onTextChanged
 * forces by requesting a layout.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text until it fits inside the view's bounds (less the padding). The
 * size given to setTextSize is the largest size used; setMinTextSize is the floor. Both are in sp.
 */
public class AutoCustomResizeText extends AppCompatTextView {
    /**
     * Upper bound in pixels. Only the constructor and setTextSize change it, so shrinking the text
     * never lowers it.
     */
    private float maxTextSize;
    /**
     * Floor in pixels, 10 sp unless setMinTextSize changes it.
     */
    private float minTextSize;

    public AutoCustomResizeText(Context context) {
        this(context, null);
    }

    public AutoCustomResizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Whatever size the XML or theme gave becomes the starting maximum.
        maxTextSize = getTextSize();
        minTextSize = spToPx(10.0f);
    }

    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // super is called with pixels so the unit conversion is not applied twice.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    public void setMinTextSize(float minSize) {
        minTextSize = spToPx(minSize);
        // A new floor can change the fit, so a measure pass is requested.
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // With a fixed size a TextView does not lay out again on a text change; the fit needs it.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fitting size is set before the TextView measures, so its layout uses it.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // With no height limit, only the width constrains the size, through line wrapping and
            // the word check.
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            float size = fittingTextSize(width, height);
            if (size != getTextSize()) {
                // super.setTextSize is used so maxTextSize is not overwritten. Calling the
                // override here would make the shrunk size the new maximum, and the text could
                // never grow back.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Largest size between the floor and maxTextSize (to half a pixel) at which the text's height
     * fits and no word is wider than the width.
     */
    private float fittingTextSize(int width, int height) {
        CharSequence text = getText();
        // Taking the smaller value keeps the search valid when the maximum was set below the
        // floor.
        float low = Math.min(minTextSize, maxTextSize);
        // Empty text or no room leaves the full size.
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return maxTextSize;
        }
        if (fits(text, maxTextSize, width, height)) {
            return maxTextSize;
        }
        float high = maxTextSize;
        // low is the largest size known to fit and high the smallest known to fail. For example,
        // with max 40 and floor 20: mid 30 fits, so low becomes 30; mid 35 fails, so high becomes
        // 35; this goes on until they are within half a pixel.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // If nothing above the floor fits, low never moves and the floor is returned even though
        // it may not fit.
        return low;
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // A copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        // A word wider than the width would be broken mid-word by the layout, so any size that
        // makes one too wide is rejected.
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
