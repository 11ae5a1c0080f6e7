/*
 * Stand-in for FileDownloader's FileDownloadSampleListener (see FileDownloader.java): the events a
 * download reports, each on the main thread; empty until overridden.
 */
package com.liulishuo.filedownloader;

public class FileDownloadSampleListener {
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }
}
