/*
 * Runs MediaFileManager on real files in a temporary folder and checks the bytes, the paths the
 * media scanner shadow recorded, and the rows written to an in-memory SQLite table registered
 * under the MediaStore authority. Every media URI reaches that single table, so the tests read
 * inserts and deletes back from it. The last test covers WHGTMKY_Globals' preference getters and
 * setters and CheckNet against shadowed connectivity states.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_Globals;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** MediaFileManager on real files, and WHGTMKY_Globals' preference helpers and CheckNet. */
@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    /** The media store's files table, as SQLite keeps it: a row with an unknown column is refused. */
    public static class MediaTable extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives an in-memory database; tests also write to db directly to seed
            // rows.
            db = SQLiteDatabase.create(null);
            // Only the listed columns exist, so an insert with any other key fails and insert
            // returns null instead of a URI.
            db.execSQL("create table files(_id integer primary key, _display_name, description, mime_type, date_added, datetaken, _data)");
            return true;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            long id = db.insert("files", null, v);
            // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI.
            return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
        }
        @Override public int delete(Uri uri, String where, String[] args) { return db.delete("files", where, args); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return db.query("files", p, s, a, null, null, o); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaFileManager files = new MediaFileManager();
    /**
     * Registered under MediaStore.AUTHORITY, so resolver calls on any media URI reach this table
     * whatever the URI path.
     */
    private final MediaTable media = Robolectric.setupContentProvider(MediaTable.class, MediaStore.AUTHORITY);
    /**
     * A fixed seed gives the same roughly 2.5 KB of content on every run, so copies can be
     * compared byte for byte.
     */
    private static final byte[] BYTES = new java.math.BigInteger(20000, new java.util.Random(7)).toByteArray();

    private File make(String path) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), BYTES);
        return f;
    }

    private Cursor rows() {
        // Sorted by _data so row order is stable; column 0 is the MIME type and column 1 is the
        // path.
        return app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"mime_type", "_data"}, null, null, "_data");
    }

    private static boolean scanned(File f) {
        // Compares as File objects so paths that differ only in form still match.
        for (String p : ShadowMediaScannerConnection.getSavedPaths()) if (new File(p).equals(f)) return true;
        return false;
    }

    @Test
    public void copyAndMoveDeliverTheBytes() throws Exception {
        File src = make("a/clip.mp4");
        File copyDir = new File(tmp.getRoot(), "b/new");
        // The target folder b/new does not exist beforehand, so copyFile has to create it.
        assertTrue(files.copyFile(app, src.getPath(), copyDir.getPath()));
        File copy = new File(copyDir, "clip.mp4");
        assertArrayEquals(BYTES, Files.readAllBytes(copy.toPath()));
        assertTrue("a copy keeps its source", src.exists());
        assertTrue(scanned(copy));

        File moveDir = new File(tmp.getRoot(), "c");
        moveDir.mkdirs();
        // A one-byte file already sits at the target; the move must overwrite it.
        Files.write(new File(moveDir, "clip.mp4").toPath(), new byte[]{1});
        assertTrue(files.moveFile(app, src.getParent(), "clip.mp4", moveDir.getPath()));
        assertArrayEquals("the old target is replaced", BYTES, Files.readAllBytes(new File(moveDir, "clip.mp4").toPath()));
        assertFalse(src.exists());
        // Both the vacated source path and the new path are handed to the scanner.
        assertTrue(scanned(src) && scanned(new File(moveDir, "clip.mp4")));

        // The source is gone after the move, so both operations now report false.
        assertFalse(files.copyFile(app, src.getPath(), copyDir.getPath()));
        assertFalse(files.moveFile(app, src.getParent(), "clip.mp4", moveDir.getPath()));
    }

    @Test
    public void addImageToGaleryMovesToCameraAndInsertsRow() throws Exception {
        File src = make("shots/pic.png");
        files.addImageToGalery(app, src.getParent(), "pic.png");

        // The image ends up under external storage in DCIM/Camera and keeps its name.
        File moved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/pic.png");
        assertArrayEquals(BYTES, Files.readAllBytes(moved.toPath()));
        assertFalse(src.exists());
        assertTrue(scanned(moved));
        try (Cursor c = rows()) {
            // Exactly one media row is written for the image.
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            assertEquals("image/png", c.getString(0));
            assertEquals(moved.getPath(), c.getString(1));
        }
    }

    @Test
    public void deletesRemoveFilesAndRescan() throws Exception {
        File a = make("d/one.jpg");
        File b = make("d/two.jpg");
        MediaFileManager.deleteImage(app, a);
        files.deleteImageInGooglePhoto(app, b);
        assertFalse(a.exists() || b.exists());
        // Both delete helpers also hand the removed path to the scanner.
        assertTrue(scanned(a) && scanned(b));

        File link = new File(tmp.getRoot(), "link");
        Files.createSymbolicLink(link.toPath(), a.getParentFile().toPath());
        // One row holds a path through the link, one holds b's canonical path, and one is
        // unrelated; deleting by the two link paths must remove both matching rows, so the match
        // covers the given path and its resolved form.
        for (String path : new String[]{new File(link, "one.jpg").getPath(), b.getCanonicalPath(), "/keep.jpg"}) {
            ContentValues v = new ContentValues();
            v.put("_data", path);
            media.db.insert("files", null, v);
        }
        files.deleteFileFromMediaStore(app.getContentResolver(), new File(link, "one.jpg"));
        files.deleteFileFromMediaStore(app.getContentResolver(), new File(link, "two.jpg"));
        try (Cursor c = rows()) {
            assertTrue("only the other file's row stays", c.getCount() == 1 && c.moveToFirst());
            assertEquals("/keep.jpg", c.getString(1));
        }
    }

    @Test
    public void preferenceHelpersAndCheckNet() {
        Context c = app;
        // An int preference that was never set reads as 1.
        assertEquals(1, WHGTMKY_Globals.getPref(c, "n"));
        WHGTMKY_Globals.setPref(c, "n", 5);
        WHGTMKY_Globals.setBoolPref(c, "b", true);
        WHGTMKY_Globals.setPrefBoolean(c, "pb", true);
        WHGTMKY_Globals.setVideo(c, "/sdcard/v.mp4");
        assertEquals(5, WHGTMKY_Globals.getPref(c, "n"));
        assertTrue(WHGTMKY_Globals.getBoolPref(c, "b"));
        // getPrefBoolean reads another store than getBoolPref, so "b" set with setBoolPref is not
        // seen there.
        assertFalse("another store", WHGTMKY_Globals.getPrefBoolean(c, "b"));
        assertTrue(WHGTMKY_Globals.getPrefBoolean(c, "pb"));
        // A null context yields false rather than an exception.
        assertFalse(WHGTMKY_Globals.getPrefBoolean(null, "pb"));
        assertEquals("/sdcard/v.mp4", WHGTMKY_Globals.getVideo(c));

        // Robolectric's default active network counts as connected.
        assertTrue(WHGTMKY_Globals.CheckNet(c));
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(WHGTMKY_Globals.CheckNet(c));
        shadowOf(cm).setActiveNetworkInfo(null);
        // Both a disconnected active network and no active network at all count as offline.
        assertFalse(WHGTMKY_Globals.CheckNet(c));
    }
}
