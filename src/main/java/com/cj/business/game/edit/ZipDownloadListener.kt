package com.cj.business.game.edit

import com.cj.business.game.edit.EditCanvasMetrics.EditImageInitCallback
import com.cj.common.model.download.DownloadUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import io.reactivex.rxjava3.core.Observable
import java.io.File

class ZipDownloadListener(
    private val zipFile: File,
    private val callback: EditImageInitCallback
) : DownloadUtil.DownloadListener() {

    /**
     * Extraction runs on another scheduler. The callback gets true only after the zip is unpacked
     * and deleted, and false if either the download or the extraction fails.
     */
    override fun completed(task: BaseDownloadTask) {
        Observable.just("")
            .subscribeOn(M2.a_2.b())
            .map(ZipExtractor(zipFile))
            .observeOn(D2.c.a())
            .subscribe(ZipResultObserver(callback))
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        callback.onResult(false)
    }
}
