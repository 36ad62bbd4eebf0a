/*
 * Decides where downloaded APKs go, from a shared static setting and the app's storage.
 * getDownloadRoot picks the base folder, and getDownloadFolder appends downloadDir to it.
 * ApkFileProvider uses the same base folder, so both agree on where the files live.
 */
package small.sleep.latte.ui.dialog.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the update dialog saves the downloaded APK: downloadDir is a folder relative to the app's
 * download folder (its external files folder for downloads, else its internal files folder).
 */
public class ApkDownloadConfig {

    private static final String DEFAULT_DOWNLOAD_DIR = "apk";

    /**
     * Relative folder of the next download, for example "apk/downApk".
     */
    public static String downloadDir = DEFAULT_DOWNLOAD_DIR;

    /**
     * Puts the settings back to their defaults. Callers set downloadDir after it.
     */
    public static void reset() {
        downloadDir = DEFAULT_DOWNLOAD_DIR;
    }

    /**
     * The app's download folder, which downloadDir is relative to.
     */
    static File getDownloadRoot(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is the fallback.
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    /**
     * The absolute folder the next APK goes into.
     */
    static File getDownloadFolder(Context context) {
        File root = getDownloadRoot(context);
        // A null or empty setting falls back to the default, so the result is always a subfolder
        // of the root and never the root itself.
        String dir = downloadDir == null || downloadDir.length() == 0 ? DEFAULT_DOWNLOAD_DIR : downloadDir;
        return new File(root, dir);
    }
}
