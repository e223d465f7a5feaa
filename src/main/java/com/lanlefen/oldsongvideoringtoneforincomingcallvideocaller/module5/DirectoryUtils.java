/*
 * Removes a file or a whole directory tree, deleting children first, because a directory can only
 * be deleted once it is empty.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import java.io.File;

/**
 * File-system helpers for the app's VideoRingtoneYB folders.
 */
public class DirectoryUtils {

    /**
     * Deletes the file, or the folder with everything it holds.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only the top entry's result is returned; a child that stays behind makes this delete
        // fail and return false.
        return file.delete();
    }
}
