/*
 * Produces video-sized frames from image files in two steps. checkBitmap decodes an upright,
 * reduced bitmap; scaleCenterCrop or ConvetrSameSize then draw it into a new bitmap of the
 * requested size with a filtering paint. checkBitmap reads the file three times: once for bounds,
 * once for pixels and once for its EXIF orientation.
 */
package com.talverel.dev.rp.videolovestory.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.exifinterface.media.ExifInterface;

import com.talverel.dev.rp.videolovestory.BaseActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers that bring the saved cards to the video size. Every method returns a new bitmap,
 * so callers may recycle their inputs.
 */
public class ScalingUtilities {

    private static final Paint FILTER = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Decodes the image at path upright (EXIF orientation applied), subsampled while it stays at
     * least twice the video size. A file that cannot be decoded gives a black video-sized bitmap.
     */
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // Sizes below 1 become 1, because createBitmap throws for a zero or negative size.
        int reqW = Math.max(1, BaseActivity.VIDEO_WIDTH), reqH = Math.max(1, BaseActivity.VIDEO_HEIGHT);
        int sample = 1;
        // The sample only doubles while the halved image would still be at least twice the video
        // size in both directions. Example: a 4000x3000 file with a 720x480 video gives sample 2
        // and a 2000x1500 bitmap, since sample 4 would leave 1000 wide, less than 1440. An
        // unreadable file leaves the bounds non-positive, so sample stays 1.
        while (options.outWidth / (sample * 2) >= reqW * 2 && options.outHeight / (sample * 2) >= reqH * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(reqW, reqH, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            return bitmap;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves degrees at 0, so the image is used as decoded.
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same object when the transform changes nothing, and
            // recycling it then would destroy the result.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales source to fill newWidth x newHeight, keeping its aspect ratio, and crops the overflow
     * evenly from both sides.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        // The larger of the two ratios makes the image cover both sides. Example: 1000x500 into
        // 720x720 gives scale 1.44, a 1440x720 image and left -360, so 360 pixels are cut from
        // each side.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float w = scale * source.getWidth(), h = scale * source.getHeight();
        float left = (newWidth - w) / 2f, top = (newHeight - h) / 2f;
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + w, top + h), FILTER);
        return dest;
    }

    /**
     * Builds a width x height frame: background stretched over the whole frame, and original on
     * top, fitted inside the frame, times scale, centred and moved down by offsetY pixels.
     */
    public static Bitmap ConvetrSameSize(Bitmap original, Bitmap background, int width, int height, float scale, int offsetY) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // The black fill only shows where the background has transparent pixels. The background is
        // stretched without keeping its aspect ratio.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(background, null, new RectF(0, 0, width, height), FILTER);
        // The smaller ratio fits original inside the frame before scale is applied. Example:
        // 1000x1000 into 720x1280 with scale 0.8 gives 576x576 at left 72 and top 352 plus
        // offsetY.
        float fit = scale * Math.min((float) width / original.getWidth(), (float) height / original.getHeight());
        float w = fit * original.getWidth(), h = fit * original.getHeight();
        float left = (width - w) / 2f, top = (height - h) / 2f + offsetY;
        canvas.drawBitmap(original, null, new RectF(left, top, left + w, top + h), FILTER);
        return dest;
    }
}
