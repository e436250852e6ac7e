/*
 * Couples a main-looper Handler with a self-rescheduling Runnable. Touch down clicks at once and
 * schedules the runnable, each run schedules the next and clicks again, and up or cancel removes
 * the pending run and clears touchedView.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once on touch down, then again after initialInterval ms and every normalInterval ms
 * while the touch is held; stops on up or cancel.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null) {
                // The next run is posted before the click, so the period does not stretch by
                // however long onClick takes. Example: intervals 400 and 100 click at 0, 400, 500,
                // 600 ms and onward.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null clickListener");
        }
        if (initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending run first stops a second down from starting a second chain.
                handler.removeCallbacks(handlerRunnable);
                touchedView = view;
                view.setPressed(true);
                handler.postDelayed(handlerRunnable, initialInterval);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (touchedView != null) {
                    touchedView.setPressed(false);
                }
                touchedView = null;
                return true;
        }
        // Moves and other actions are consumed but change nothing, so a finger sliding off the
        // view keeps repeating until up or cancel.
        return true;
    }
}
