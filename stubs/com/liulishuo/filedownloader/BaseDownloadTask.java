/*
 * Stand-in for FileDownloader's BaseDownloadTask (see FileDownloader.java): one url fetched over HTTP
 * into setPath's file (written to "<path>.temp", then renamed). A non-2xx answer or an I/O failure
 * reports error; progress and completed follow the bytes received. The listener hears on the main thread.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class BaseDownloadTask {
    private final String url;
    private String path;
    private FileDownloadSampleListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start() {
        // Each start fetches on a new daemon thread, not in FileDownloader's download service.
        Thread t = new Thread(this::run, "FileDownloader");
        t.setDaemon(true);
        t.start();
        return (url + path).hashCode();
    }

    private void run() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
                int total = conn.getContentLength();
                int soFar = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = Files.newOutputStream(temp.toPath())) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        soFar += n;
                        final int done = soFar;
                        post(() -> listener.progress(this, done, total));
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            post(() -> listener.completed(this));
        } catch (Exception e) {
            temp.delete();
            post(() -> listener.error(this, e));
        }
    }

    private void post(Runnable r) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
