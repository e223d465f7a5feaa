/*
 * Moves, copies and deletes image files on external storage, and keeps the Android media store in
 * step with each change. File work uses plain java.io streams with a 1 KB buffer. After each
 * change the path is rescanned with MediaScannerConnection; below API 19, an ACTION_MEDIA_MOUNTED
 * broadcast asks for a rescan of all external storage instead. addImageToGalery chains the other
 * methods: moveFile puts the file into DCIM/Camera and removes the source through deleteImage,
 * then a MediaStore row is inserted for the new file and both paths are rescanned. The scan
 * listeners ignore their results.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileManager {
    /**
     * Written only by deleteFileFromMediaStore, which stores the canonical path of the file it was
     * last given, or its absolute path when canonicalizing throws.
     */
    private String canonicalPath;

    /**
     * Static, and moveFile calls it on the source once the copy is done. A file that is already
     * missing is not deleted but is still rescanned.
     */
    public static void deleteImage(Context context, File file) {
        if (file.exists()) {
            file.delete();
        }

        // Below API 19 the whole external storage root is announced as mounted. From 19 on, only
        // this one path is scanned, and scanning a path whose file is gone lets the media store
        // drop its entry.
        if (Build.VERSION.SDK_INT < 19) {

            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        } else {

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new DeleteImageScanListener());
        }


    }


    // add delete image in google photo start
    public void addDeleteImageInGooglePhoto(Context context, File file) {
        // Same steps as deleteImage, differing only in the listener handed to the scan.
        if (file.exists()) {
            file.delete();
        }

        if (Build.VERSION.SDK_INT < 19) {

            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        } else {

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new DeleteGooglePhotoScanListener());
        }

    }

    class DeleteGooglePhotoScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }
    // add delete image in google photo end


    //add image to galery start

    public void addImageToGalery(Context context, String oldPath, String fileName) {

        // This folder ends in a slash, and the joins below add another separator. java.io.File
        // collapses the doubled separator when it builds the path.
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File file = new File(oldPath + File.separator + fileName);
        File newFile = new File(newPath + File.separator + fileName);
        // The text after the last dot becomes the MIME subtype, so photo.jpeg gives image/jpeg.
        // With no dot, lastIndexOf returns -1 and the whole path is used.
        String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        // moveFile already deletes the source and rescans it. The later delete finds nothing to
        // remove but still rescans the old path. A failed move adds nothing and keeps the source.
        if (!moveFile(context, oldPath, fileName, newPath)) return;


        // The row is inserted only after a successful move, so its DATA column names a file that
        // exists at that moment. The returned Uri is not used.
        addImageToGallery(context.getContentResolver(), extension, newFile);

        if (Build.VERSION.SDK_INT < 19) {

            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        } else {
            MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath()}, null, new GalleryScanListener());

        }
        addDeleteImageInGooglePhoto(context, file);

    }

    class GalleryScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }

    /**
     * Builds a MediaStore image row for tempFile and returns whatever ContentResolver.insert
     * returns. DISPLAY_NAME is always the fixed text "player", and both date columns take
     * System.currentTimeMillis.
     */
    public Uri addImageToGallery(ContentResolver cr, String extension,
                                 File tempFile) {
        ContentValues values = new ContentValues();

        values.put(ImageColumns.DISPLAY_NAME, "player");
        values.put(ImageColumns.DESCRIPTION, "");
        values.put(ImageColumns.MIME_TYPE, "image/" + extension);
        values.put(ImageColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(ImageColumns.DATA, tempFile.toString());

        return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    //add image to galery end


    //copy file to directory start
    public boolean copyFile(Context context, String oldPath, String newPath) {
        // fileName keeps its leading slash, so /a/b/song.jpg gives /song.jpg. A path with no slash
        // makes lastIndexOf return -1, and substring then throws before the try, so that exception
        // reaches the caller.
        String fileName = oldPath.substring(oldPath.lastIndexOf("/"), oldPath.length());
        try {
            File dirs = new File(newPath);
            // The result of mkdirs is not checked. A folder that cannot be made shows up later as
            // a FileNotFoundException when the output stream opens.
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(oldPath)) {
                File targetFile = new File(newPath + File.separator + fileName);
                // As in moveFile, the old target is removed only after the source has opened.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                try (OutputStream out = new FileOutputStream(newPath + File.separator
                        + fileName)) {

                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, and only len bytes are written each pass. A
                    // 2500-byte file goes out as 1024, 1024 and 452 bytes, with no stale buffer
                    // bytes.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }

            MediaScannerConnection.scanFile(context, new String[]{
                    newPath + File.separator + fileName}, null, new CopyFileScanListener());

            // True means the copy finished. The media scan runs asynchronously and is not awaited.
            return true;
        } catch (FileNotFoundException ex) {
            Log.e("tagMira", ex.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tagOren", e.getMessage());
            return false;
        }
    }

    class CopyFileScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }


    //copy file to directory end



    //move file to directory start
    public boolean moveFile(Context context, String oldPath, String fileName, String newPath) {


        // Copies oldPath/fileName to newPath/fileName, then deletes the source and rescans both
        // paths. When opening or copying throws, it returns false and the source is kept.
        File targetFile = new File(newPath + File.separator + fileName);
        try {
            File dirs = new File(newPath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(oldPath + File.separator + fileName)) {
                // Any existing target is removed once the source is open, so a missing source
                // leaves it in place.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                try (OutputStream out = new FileOutputStream(newPath + File.separator + fileName)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }

            // The source is deleted only after both streams have closed, so the full copy is
            // written before anything is removed.
            File sourceFile = new File(oldPath + File.separator + fileName);
            if (sourceFile.exists()) {
                deleteImage(context, sourceFile);
            }

            MediaScannerConnection.scanFile(context, new String[]{
                    newPath + File.separator + fileName}, null, new MoveFileScanListener());

            return true;
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

    class MoveFileScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }

    //move file to directory end


    //delete image in google photo start
    public void deleteImageInGooglePhoto(Context context, File file) {
        // Same steps as deleteImage and addDeleteImageInGooglePhoto, differing only in the scan
        // listener.
        if (file.exists()) {
            file.delete();
        }

        if (Build.VERSION.SDK_INT < 19) {

            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        } else {

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new GooglePhotoRemoveScanListener());
        }


    }

    class GooglePhotoRemoveScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }
    //delete image in google photo end


    static class DeleteImageScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }

    /**
     * Returns the DATA column of the first row for contentUri, or null when no row matches.
     * managedQuery ties the cursor to the activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.moveToFirst() ? cursor.getString(column_index) : null;
    }

    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        // Below API 11 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The canonical form resolves symbolic links and . or .. parts. If resolving
                // throws IOException, the absolute path is used instead.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }

            final Uri uri = MediaStore.Files.getContentUri("external");

            // Deletes every row in the external Files table, of any media type, whose DATA equals
            // the path exactly. The result is the number of rows removed.
            final int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // Zero rows may mean the row was stored under the unresolved path, for example one
            // reached through a symbolic link. The retry runs only when the absolute path differs,
            // because the same query would again match nothing.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        }
    }
}
