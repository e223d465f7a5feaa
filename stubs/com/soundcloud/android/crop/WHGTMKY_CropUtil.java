// Stand-in for the crop helpers the sticker screen calls: background job with a progress dialog,
// quiet close, decoding an image Uri, and carrying orientation across bitmaps. The crop library's
// own CropUtil is package-private and works on files, so it cannot serve these calls.
package com.soundcloud.android.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WHGTMKY_CropUtil {
    private WHGTMKY_CropUtil() {
    }

    /**
     * Shows a progress dialog on the activity, runs job on a new thread, then dismisses the dialog
     * through handler; the dialog also goes if the activity is destroyed first.
     */
    public static void startBackgroundJob(final WHGTMKY_MonitoredActivity activity, String title, String message,
                                          final Runnable job, final Handler handler) {
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        final WHGTMKY_MonitoredActivity.LifeCycleListener onDestroy = new WHGTMKY_MonitoredActivity.LifeCycleListener() {
            @Override
            public void onActivityDestroyed(WHGTMKY_MonitoredActivity a) {
                dismiss(dialog);
            }
        };
        activity.addLifeCycleListener(onDestroy);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.removeLifeCycleListener(onDestroy);
                            dismiss(dialog);
                        }
                    });
                }
            }
        }).start();
    }

    private static void dismiss(ProgressDialog dialog) {
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException windowAlreadyGone) {
            // The activity's window went away first.
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }

    /** Decodes the image at uri (content or file); null if it cannot be read. */
    public static Bitmap getFromMediaUri(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null) return null;
        InputStream in = null;
        try {
            in = openInput(resolver, uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            closeSilently(in);
        }
    }

    /**
     * Bitmaps hold no EXIF data, so the orientation travels as the picture's shape: returns dest
     * turned a quarter when it is portrait and source landscape (or the reverse), else dest; null
     * if either is null.
     */
    public static Bitmap copyExifRotation(Bitmap source, Bitmap dest) {
        if (source == null || dest == null) return null;
        boolean sourceLandscape = source.getWidth() > source.getHeight();
        boolean destLandscape = dest.getWidth() > dest.getHeight();
        boolean square = source.getWidth() == source.getHeight() || dest.getWidth() == dest.getHeight();
        return square || sourceLandscape == destLandscape ? dest : rotate(dest, 90);
    }

    static InputStream openInput(ContentResolver resolver, Uri uri) throws IOException {
        if (isFile(uri)) return new FileInputStream(uri.getPath());
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
