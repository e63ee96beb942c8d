// Stand-in for OkGo 2.1.x FileCallback: saves the response body to destFileDir/destFileName,
// reporting downloadProgress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String destFileDir;
    private final String destFileName;

    /**
     * A null destFileName takes the last segment of the URL path.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * A failed download leaves no partial file behind.
     */
    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = destFileName;
        // With no name this stub uses only the last segment of the URL path, whereas OkGo first
        // tries the Content-Disposition response header.
        if (name == null || name.isEmpty()) {
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        // A null destFileDir fails here with a NullPointerException, unlike OkGo, which then falls
        // back to a download folder on external storage.
        File dir = new File(destFileDir);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        long total = response.body().contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS || done == total) {
                    lastReport = now;
                    report(done, total, now - start);
                }
            }
            out.flush();
        } catch (IOException e) {
            out.close();
            file.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        if (total < 0) {
            report(done, done, System.currentTimeMillis() - start);
        }
        return file;
    }

    private void report(final long done, final long total, long elapsedMs) {
        final float progress = total > 0 ? (float) done / total : 0f;
        final long speed = elapsedMs > 0 ? done * 1000 / elapsedMs : done;
        OkGo.getInstance().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(done, total, progress, speed);
            }
        });
    }
}
