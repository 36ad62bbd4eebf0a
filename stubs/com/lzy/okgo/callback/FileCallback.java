/*
 * Small stand-in for OkGo's com.lzy.okgo.callback.FileCallback (OkGo is not served by Maven
 * Central): writes the response body to destFileDir/destFileName (creating the folder) and
 * hands the written File to onSuccess.
 */
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            body.close();
            throw new IOException("cannot create folder " + dir);
        }
        // An empty name becomes "download" here, whereas OkGo takes the name from the response
        // headers or the url.
        String name = destFileName != null && destFileName.length() > 0 ? destFileName : "download";
        File file = new File(dir, name);
        boolean written = false;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // No progress is reported while copying, unlike OkGo's FileCallback, which calls
            // downloadProgress as bytes arrive.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            written = true;
        } finally {
            out.close();
            body.close();
            if (!written) {
                file.delete();
            }
        }
        return file;
    }
}
