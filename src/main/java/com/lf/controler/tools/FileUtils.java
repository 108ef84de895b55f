package com.lf.controler.tools;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * Deletes the file, or the folder and all it holds.
     */
    public static void deleteFileOrFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child);
            }
        }
        file.delete();
    }
}
