/*
 * A touch listener with a small state machine: down starts a drag, a second finger switches to
 * zoom if the fingers are far enough apart, and any finger lifting ends both. It only changes the
 * view's translation and scale, so its layout position and size stay the same.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view with one finger and scales it with two. The scale is kept so that the view's
 * shown width stays between minSize and maxSize pixels (widened to include its own width, so the
 * first pinch never makes it jump).
 */
public class MultiTouch implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final View view;
    private final float minSize;
    private final float maxSize;
    private int mode = NONE;
    private float startRawX, startRawY, startTransX, startTransY;
    private float startDistance, startScale;

    public MultiTouch(View view, float minSize, float maxSize) {
        this.view = view;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Raw screen coordinates are used because the view moves under the finger;
                // coordinates relative to the view would shift with every translation.
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startTransX = view.getTranslationX();
                startTransY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distances come in view coordinates, which the current scale shrinks.
                startDistance = spacing(event) * view.getScaleX();
                // Fingers closer than 10 screen pixels keep the drag mode, which avoids dividing
                // by a tiny start distance.
                if (startDistance > 10f) {
                    startScale = view.getScaleX();
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(startTransX + event.getRawX() - startRawX);
                    view.setTranslationY(startTransY + event.getRawY() - startRawY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Both distances are in screen pixels, so their ratio is the pinch factor.
                    // Example: start scale 1 with fingers 200 apart, spread to 300, gives 1.5.
                    float scale = startScale * spacing(event) * view.getScaleX() / startDistance;
                    setScale(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture, and the remaining finger does nothing
                // until a new down.
                mode = NONE;
                break;
        }
        return true;
    }

    private void setScale(float scale) {
        float width = view.getWidth();
        if (width > 0) {
            // Example: width 400 with minSize 100 and maxSize 800 allows scales 0.25 to 2. A view
            // already 900 wide gets an upper bound of 1, so it can shrink but not grow. Width 0
            // leaves the scale unclamped.
            float lo = Math.min(minSize, width) / width;
            float hi = Math.max(maxSize, width) / width;
            scale = Math.max(lo, Math.min(hi, scale));
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
