package app.lib.common.util.file;

import java.io.File;

import app.lib.core.util.file.ActivityUtils;

/**
 * Cache folders of the app: their paths, and emptying one.
 */
public class FileUtils {

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                ActivityUtils.deleteFile(child);
            }
        }
    }

    public static String getCacheDirPath(String name) {
        return ActivityUtils.getCacheDirPath(name);
    }
}
