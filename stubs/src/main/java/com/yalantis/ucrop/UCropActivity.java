// Stand-in for the uCrop library's screen, which no registry serves: crops the middle of the
// source image to the asked aspect, scales it down to the asked size, writes it as JPEG to the
// destination Uri and finishes with that Uri (or with RESULT_ERROR and the error).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops with no screen for the user: the area is always the centred largest part with the aspect
 * of the max size, where uCrop lets the user move and zoom the frame and takes the aspect only
 * from withAspectRatio; the toolbar, status bar and widget colours are never read.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE));
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap cropped = crop(source, intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Uri source, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        if (maxWidth <= 0 || maxHeight <= 0) {
            maxWidth = bounds.outWidth;
            maxHeight = bounds.outHeight;
        }
        // The largest middle part of the image with the asked aspect.
        int width = Math.min(bounds.outWidth, (int) ((long) bounds.outHeight * maxWidth / maxHeight));
        int height = Math.min(bounds.outHeight, (int) ((long) bounds.outWidth * maxHeight / maxWidth));
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (width / (decode.inSampleSize * 2) >= maxWidth && height / (decode.inSampleSize * 2) >= maxHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in, null, decode);
        }
        if (image == null) {
            throw new IOException("cannot decode " + source);
        }
        width = Math.min(image.getWidth(), width / decode.inSampleSize);
        height = Math.min(image.getHeight(), height / decode.inSampleSize);
        Bitmap middle = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        return Bitmap.createScaledBitmap(middle, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
