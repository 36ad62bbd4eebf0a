package app.lib.core.util.file;

import android.content.Context;
import android.os.Environment;

import com.zenvobex.audition.InterviewApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's files: its cache folders (downloaded question videos, recordings), clearing them, and
 * a log file of what was sent to the server.
 */
public class ActivityUtils {

    private static Context context() {
        return InterviewApplication.getInstance();
    }

    /** The root of the app's cache: the external cache folder, else the internal one. */
    public static String getCacheRootPath() {
        File dir = context().getExternalCacheDir();
        if (dir == null) {
            dir = context().getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** The cache folder of that name, created when missing. */
    public static String getDirPath(String name) {
        File dir = new File(getCacheRootPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheDir(String name) {
        return getDirPath(name);
    }

    public static String getCacheDirPath(String name) {
        return getDirPath(name);
    }

    public static String getRecordDir(String name) {
        return getDirPath(name);
    }

    /** The app's folder on external storage, else its internal files folder. */
    public static String getExternalStoragePath() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getStoragePath() {
        return getExternalStoragePath();
    }

    public static String getExternalCachePath() {
        return getCacheRootPath();
    }

    /** The names of the files in the folder; empty when it has none. */
    public static List<String> listFiles(String path) {
        List<String> names = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        return names;
    }

    public static List<String> getFileNames(String path) {
        return listFiles(path);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFolder(File folder) {
        return deleteFile(folder);
    }

    /** Deletes the downloaded question videos. */
    public static void clearCache() {
        deleteFile(new File(getCacheRootPath(), "InterviewCache"));
        deleteFile(new File(getCacheRootPath(), "InterviewSimulate"));
    }

    /** Deletes the decrypted copies of question videos ("..._temp.mp4") left in the caches. */
    public static void cleanup() {
        for (String folder : new String[]{"InterviewCache", "InterviewSimulate"}) {
            File[] files = new File(getCacheRootPath(), folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith("_temp.mp4")) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static void clearInternalCache() {
        clearFolder(context().getCacheDir());
    }

    public static void clearExternalCache() {
        clearFolder(context().getExternalCacheDir());
    }

    /** Deletes the app's caches and files. */
    public static void clearAppData() {
        clearInternalCache();
        clearExternalCache();
        clearFolder(context().getFilesDir());
    }

    private static void clearFolder(File folder) {
        if (folder == null) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** Adds a time-stamped line to the app's log file. */
    public static void writeLog(String text) {
        try (FileWriter writer = new FileWriter(new File(getDirPath("log"), "audition.log"), true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void appendLog(String text) {
        writeLog(text);
    }

    public static void logToFile(String text) {
        writeLog(text);
    }
}
