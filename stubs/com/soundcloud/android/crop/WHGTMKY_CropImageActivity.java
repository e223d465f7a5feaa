// Stand-in for the image-crop library's crop screen: writes the largest centred rectangle of the
// requested aspect (the whole image without one) of the source to the destination as PNG, then
// returns RESULT_OK with the output Uri or WHGTMKY_Crop.RESULT_ERROR with the error.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class WHGTMKY_CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri source = request.getData();
            Uri destination = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (source == null || destination == null) {
                throw new IllegalArgumentException("Crop needs a source and a destination");
            }
            Bitmap image = WHGTMKY_CropUtil.getFromMediaUri(this, getContentResolver(), source);
            if (image == null) throw new IOException("Cannot read image " + source);
            Bitmap cropped = centred(image, request.getIntExtra(WHGTMKY_Crop.EXTRA_ASPECT_X, 0),
                    request.getIntExtra(WHGTMKY_Crop.EXTRA_ASPECT_Y, 0));
            OutputStream out = WHGTMKY_CropUtil.openOutput(getContentResolver(), destination);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write image " + destination);
                }
            } finally {
                WHGTMKY_CropUtil.closeSilently(out);
            }
            result.putExtra(MediaStore.EXTRA_OUTPUT, destination);
            setResult(RESULT_OK, result);
        } catch (Exception | OutOfMemoryError e) {
            result.putExtra(WHGTMKY_Crop.EXTRA_ERROR, e);
            setResult(WHGTMKY_Crop.RESULT_ERROR, result);
        }
        finish();
    }

    /** The largest rectangle of aspect x:y centred in the image, or the image itself. */
    static Bitmap centred(Bitmap image, int x, int y) {
        int w = image.getWidth();
        int h = image.getHeight();
        if (x <= 0 || y <= 0) return image;
        int cw = w;
        int ch = h;
        if ((long) w * y > (long) h * x) {
            cw = (int) ((long) h * x / y);
        } else {
            ch = (int) ((long) w * y / x);
        }
        if (cw == w && ch == h) return image;
        return Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
    }
}
