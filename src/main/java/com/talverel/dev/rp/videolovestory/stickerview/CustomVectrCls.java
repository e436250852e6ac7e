/*
 * A PointF treated as a 2-D vector for measuring the turn between two directions.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

import android.graphics.PointF;

public class CustomVectrCls extends PointF {
    public CustomVectrCls(float x, float y) {
        super(x, y);
    }

    /**
     * Normalizes both arguments in place, then returns b's angle minus a's in degrees, without
     * wrapping: a=(1,0) and b=(0,1) give 90.
     */
    public static float getAngle(CustomVectrCls a, CustomVectrCls b) {
        a.normalize();
        b.normalize();
        return (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }

    public void normalize() {
        float mag = (float) Math.sqrt((x * x) + (y * y));
        x = x / mag;
        y = y / mag;
    }
}
