/*
 * Draws transition masks into one shared bitmap. getMask clears or reallocates it, then leaves it
 * empty, fills it black, or lets the chosen effect draw its shape at a progress derived from the
 * frame number. All effects paint with the same static black fill paint. Because the bitmap is
 * shared, each mask must be used before the next getMask call, and reintRect forces a new
 * allocation for the next transition.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Masks for the transition between two images. ImageCreatorService cuts the mask's opaque part
 * out of the outgoing image (DST_OUT), so the incoming image shows where the mask is drawn.
 */
public class FinalMaskBitmap {

    /**
     * Frames per transition; with the 8 extra copies of frame 0 this gives 30 list entries.
     */
    public static final int ANIMATED_FRAME = 22;

    private static Bitmap mask;
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Drops the mask kept from the previous transition, so the next one starts from a clean one.
     */
    public static synchronized void reintRect() {
        mask = null;
    }

    /**
     * Returns the shared mask bitmap of the given size, cleared. It is reused for every frame, so
     * callers must draw it before asking for the next one.
     */
    private static synchronized Bitmap emptyMask(int w, int h) {
        // A recycled bitmap or a new size forces a fresh allocation. Otherwise the old pixels are
        // erased to transparent, so no shape from the previous frame survives.
        if (mask == null || mask.isRecycled() || mask.getWidth() != w || mask.getHeight() != h) {
            mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            mask.eraseColor(Color.TRANSPARENT);
        }
        return mask;
    }

    public enum EFFECT {
        /** A circle growing from the right-bottom corner. */
        CIRCLE_RIGHT_BOTTOM {
            void draw(Canvas canvas, int w, int h, float p) {
                // The radius is the frame's diagonal times p, so at p = 1 a circle centred on the
                // corner reaches the opposite corner.
                canvas.drawCircle(w, h, p * (float) Math.hypot(w, h), paint);
            }
        },
        /** A circle growing from the centre. */
        CIRCLE_IN {
            void draw(Canvas canvas, int w, int h, float p) {
                // Half the diagonal is the distance from the centre to a corner, so at p = 1 the
                // circle touches all four corners.
                canvas.drawCircle(w / 2f, h / 2f, p * (float) Math.hypot(w, h) / 2f, paint);
            }
        },
        /** A heart growing from the centre. */
        HEART {
            void draw(Canvas canvas, int w, int h, float p) {
                // s is the side of the heart's bounding square, centred on the frame; at full
                // progress it is 2.2 times the longer side, so larger than the frame. Example:
                // 720x1280 at frame 11 gives p = 11/21 ≈ 0.524 and s ≈ 1475.
                float s = p * 2.2f * Math.max(w, h);
                float x = w / 2f - s / 2f, y = h / 2f - s / 2f;
                Path path = new Path();
                // The outline starts at the notch and runs over the left lobe down to the bottom
                // point. It then rises over the right lobe and returns to the notch.
                path.moveTo(x + s * 0.5f, y + s * 0.3f);
                path.cubicTo(x + s * 0.5f, y, x, y, x, y + s * 0.3f);
                path.cubicTo(x, y + s * 0.6f, x + s * 0.35f, y + s * 0.75f, x + s * 0.5f, y + s);
                path.cubicTo(x + s * 0.65f, y + s * 0.75f, x + s, y + s * 0.6f, x + s, y + s * 0.3f);
                path.cubicTo(x + s, y, x + s * 0.5f, y, x + s * 0.5f, y + s * 0.3f);
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        /** A wipe from left to right. */
        WIPE_RIGHT {
            void draw(Canvas canvas, int w, int h, float p) {
                canvas.drawRect(0, 0, p * w, h, paint);
            }
        },
        /** A rectangle growing from the centre. */
        RECT_IN {
            void draw(Canvas canvas, int w, int h, float p) {
                float dx = p * w / 2f, dy = p * h / 2f;
                canvas.drawRect(w / 2f - dx, h / 2f - dy, w / 2f + dx, h / 2f + dy, paint);
            }
        };

        /**
         * Draws the shape for progress p (0 = nothing, 1 = the whole frame).
         */
        abstract void draw(Canvas canvas, int w, int h, float p);

        /**
         * Mask for frame 0..ANIMATED_FRAME - 1: empty at frame 0, growing with the frame, and
         * covering the whole image at the last frame.
         */
        public Bitmap getMask(int w, int h, int frame) {
            Bitmap bitmap = emptyMask(w, h);
            Canvas canvas = new Canvas(bitmap);
            // The last frame is filled solid rather than drawn, so every effect ends fully
            // covering the image. Frame 0 and any negative frame stay empty.
            if (frame >= ANIMATED_FRAME - 1) {
                canvas.drawColor(Color.BLACK);
            } else if (frame > 0) {
                draw(canvas, w, h, (float) frame / (ANIMATED_FRAME - 1));
            }
            return bitmap;
        }
    }
}
