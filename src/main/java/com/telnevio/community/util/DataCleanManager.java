package com.telnevio.community.util;

import java.io.File;

/**
 * Sizes of cache folders, for the settings screen's cache line.
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * Total size in bytes of the files under a folder, counted recursively. A missing folder (or
     * null) counts as 0; a plain file counts as its own length.
     */
    public static long getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
