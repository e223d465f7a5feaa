// Stand-in for the video trimmer library's FileUtils: getPath turns a file or content Uri into a
// file path.
package life.knowledge4.videotrimmer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class WHGTMKY_FileUtils {
    private WHGTMKY_FileUtils() {
    }

    /**
     * The path of a file Uri (or a bare path parsed as a Uri); for a content Uri the MediaStore
     * DATA column, looking a media document up by its id first. Falls back to uri.getPath().
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        String path = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            if (typeAndId.length == 2) {
                Uri table = "video".equals(typeAndId[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(typeAndId[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = queryData(context, table, "_id=?", new String[]{typeAndId[1]});
            }
        }
        if (path == null) path = queryData(context, uri, null, null);
        return path != null ? path : uri.getPath();
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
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
