/*
 * Wraps VideoView's start and pause so that a registered listener hears about them after the
 * player has acted. Only calls that go through these two methods notify the listener.
 */
package com.talverel.dev.rp.videolovestory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses.
 */
public class MyVideoView extends VideoView {

    public interface PlayPauseListner {
        void onVideoPlay();

        void onVideoPause();
    }

    private PlayPauseListner listener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayPauseListner(PlayPauseListner listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The listener runs after super, so it sees the new state. With no listener set, the call
        // behaves like a plain VideoView.
        super.start();
        if (listener != null) {
            listener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onVideoPause();
        }
    }
}
