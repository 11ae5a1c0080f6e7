/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader 1.7.7 is served, but it downloads inside
 * a bound service, which Robolectric connects with a null binder): the members the app calls.
 * getImpl().create(url) gives a task that, once started, fetches the url over HTTP on its own thread.
 */
package com.liulishuo.filedownloader;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    /** The app's set-up call at start; this stand-in needs no service to bind. */
    public static void setup(android.content.Context context) {
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
