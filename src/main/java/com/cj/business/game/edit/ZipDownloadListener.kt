/*
 * After a package download completes, extracts it on the IO scheduler and reports the outcome on
 * the main thread through ZipResultObserver.
 */
package com.cj.business.game.edit

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.model.download.DownloadUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import io.reactivex.rxjava3.core.Observable
import java.io.File

class ZipDownloadListener(
    private val zipFile: File,
    private val callback: EditInitListener
) : DownloadUtil.DownloadListener() {

    /**
     * Observable.just("") only serves to trigger the extraction step.
     */
    override fun completed(task: BaseDownloadTask?) {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map(ZipExtractor(zipFile))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ZipResultObserver(callback))
    }

    /**
     * A download error reports false at once, and no extraction is attempted.
     */
    override fun error(task: BaseDownloadTask?, e: Throwable) {
        callback.onResult(false)
    }
}
