/*
 * Serves downloaded APK files for reading through content uris, built and parsed against the
 * download root that ApkDownloadConfig reports. getUriForFile turns a file into uri path segments
 * relative to that root. getFile walks those segments back down from the root, refusing dot
 * segments and anything that is not a regular file. openFile and query both go through getFile,
 * and insert, delete and update always throw.
 */
package small.sleep.latte.ui.dialog.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Read-only provider of the APKs the update dialog downloads, so the installer gets a content
 * uri (a file uri may not leave the app from Android 7 on). Its authority is the package name
 * followed by ".apkprovider"; a uri's path is the file's path under the app's download folder.
 */
public class ApkFileProvider extends ContentProvider {

    static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * The content uri of a file under the download folder (the file is in ApkDownloadConfig's
     * folder, which is always under it).
     */
    static Uri getUriForFile(Context context, String packageName, File file) {
        String root = ApkDownloadConfig.getDownloadRoot(context).getAbsolutePath();
        String path = file.getAbsolutePath();
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(packageName + ".apkprovider");
        // A file outside the root keeps only its name, so the uri then points at that name
        // directly under the root. For example, with root /d/Download, the file
        // /d/Download/apk/app.apk becomes the segments apk and app.apk.
        String relative = path.startsWith(root + File.separator) ? path.substring(root.length() + 1) : file.getName();
        // Each segment is appended separately, so Uri.Builder encodes each one on its own.
        for (String segment : relative.split(File.separator)) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    /**
     * The file a uri names, only inside the download folder.
     */
    private File getFile(Uri uri) throws FileNotFoundException {
        Context context = getContext();
        // A uri with no path would name the root itself, so it is refused.
        if (context == null || uri.getPathSegments().isEmpty()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        File root = ApkDownloadConfig.getDownloadRoot(context);
        File file = root;
        for (String segment : uri.getPathSegments()) {
            // Rejecting . and .. keeps the walk from climbing out of the download root.
            if (segment.equals("..") || segment.equals(".")) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            file = new File(file, segment);
        }
        // Folders and missing files both fail here, so openFile never gets a directory.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, and the file always opens read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_MIME_TYPE;
    }

    /**
     * Answers the name and size, the columns an installer asks of an opened file.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // A uri that names no file gives a null cursor instead of an exception.
            return null;
        }
        // The projection is ignored, and both columns always come back.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
