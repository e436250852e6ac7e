// Stand-in for the image crop library's UCropActivity (com.yalantis.ucrop): no screen. In onCreate
// it decodes the source image, scales it down to fit the max result size (keeping its aspect),
// writes it as JPEG to the destination uri and finishes with RESULT_OK and the output uri; on any
// failure it finishes with UCrop.RESULT_ERROR and the Throwable.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            if (source == null || destination == null) {
                throw new IllegalArgumentException("Source or destination uri missing");
            }
            Bitmap bitmap = scale(decode(source),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            write(bitmap, destination);
            // Only the output uri is returned here, whereas the library also puts the crop's
            // aspect ratio and the image's size and offsets in the result.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Throwable t) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (w <= maxWidth && h <= maxHeight)) {
            return bitmap;
        }
        float factor = Math.min((float) maxWidth / w, (float) maxHeight / h);
        int newW = Math.max(1, Math.round(w * factor));
        int newH = Math.max(1, Math.round(h * factor));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }

    private void write(Bitmap bitmap, Uri destination) throws IOException {
        OutputStream out;
        if ("file".equals(destination.getScheme())) {
            out = new FileOutputStream(destination.getPath());
        } else {
            out = getContentResolver().openOutputStream(destination);
        }
        if (out == null) {
            throw new IOException("Cannot open " + destination);
        }
        try {
            // Always JPEG at quality 90, which are the library's defaults; the library lets its
            // options change format and quality, which this stub's Options cannot set.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + destination);
            }
        } finally {
            out.close();
        }
    }
}
