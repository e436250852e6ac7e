/*
 * Single-method callback for reporting render progress.
 */
package com.talverel.dev.rp.videolovestory.classes;

/**
 * Told how far frame rendering has got, in percent.
 */
public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float progress);
}
