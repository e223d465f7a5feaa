// Stand-in for the video trimmer library's FileUtils: getPath turns a file or content Uri into a
// file path.
package life.knowledge4.videotrimmer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The path of a file Uri (or a bare path parsed as a Uri); for a content Uri the MediaStore
     * DATA column. Falls back to uri.getPath().
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // Unlike the library's getPath, which also resolves DocumentsContract Uris and returns
        // null when nothing is found, this stub skips document Uris and falls back to
        // uri.getPath().
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        String path = queryData(context, uri);
        return path != null ? path : uri.getPath();
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) return cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // No DATA column, or the provider refused: the caller falls back to the Uri's path.
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
