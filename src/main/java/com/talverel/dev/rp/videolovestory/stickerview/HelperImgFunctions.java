/*
 * Stateless static helpers. One converts dp to pixels. The other decodes an image from a content
 * Uri in two passes: first it reads only the bounds to choose a sample size, then it decodes at
 * that size.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Small image helpers for the sticker editor.
 */
public class HelperImgFunctions {

    /**
     * Converts dp to whole pixels (truncated), e.g. 200 dp at density 2.0 gives 400.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Decodes the image at uri, sampled down by the largest power of two that keeps it at least
     * maxWidth x maxHeight, so a big photo does not fill the memory. Returns null when the image
     * can't be read or decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
            // in.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // Clamping to 1 keeps the loop finite; with 0 the condition would hold for every
            // sample size.
            int minWidth = Math.max(1, maxWidth);
            int minHeight = Math.max(1, maxHeight);
            int sampleSize = 1;
            // Doubles the sample size while the next halving still meets both minimums. For
            // example, 4000x3000 against 1000x1000: 2 gives 2000x1500, but 4 would give a height
            // of 750, so sampleSize stays 2.
            while (options.outWidth / (sampleSize * 2) >= minWidth && options.outHeight / (sampleSize * 2) >= minHeight) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off. The first stream has been consumed, so
            // the Uri is opened again.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
