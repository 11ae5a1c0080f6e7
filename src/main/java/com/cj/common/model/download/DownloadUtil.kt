/*
 * Downloads each url into a file once, however many callers ask for it. download registers every
 * listener in callbackMap under the url, and only the first request starts work. Asset urls are
 * copied by AssetCopier on an io thread, with results delivered on the main thread; other urls go
 * to FileDownloader. Every finishing path removes the url's entry before notifying, so later
 * requests start a fresh download, while progress reads the entry in place.
 */
package com.cj.common.model.download


import android.text.TextUtils

import com.cj.common.model.simple.SimpleObserver
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

object DownloadUtil {
    // 每个 url 对应的所有回调, 同一 url 只下载一次
    private val callbackMap: MutableMap<String?, MutableSet<DownloadListener>> =
        HashMap<String?, MutableSet<DownloadListener>>()

    /**
     * Dropping the entry discards every listener for the url. A transfer already running keeps
     * going, but its finishing callbacks find no set, and the next download call for the url
     * starts another transfer.
     */
    fun clearCallback(url: String?) {
        callbackMap.remove(url)
    }

    fun download(url: String?, file: File?, callback: DownloadListener) {
        // A null file or a null or empty url is ignored silently, so the listener is never called.
        if (file == null || TextUtils.isEmpty(url)) return


        var set = callbackMap[url]
        // A set already present means this url is in progress. Because it is a set, a listener
        // passed twice is stored and notified once.
        if (set != null) {
            // 已在下载中, 只追加回调
            set.add(callback)
            return
        } else {
            set = HashSet()
            set.add(callback)
            callbackMap[url] = set
        }

        val dir = file.parentFile
        if (dir != null) {
            dir.mkdirs()
        }
        // Only the asset prefix is copied locally; anything else, including other file urls, is
        // handed to FileDownloader.
        if (url!!.startsWith("file:///android_asset/")) {
            downloadFromAssets(url, file)
        } else {
            downloadFromInternet(url, file)
        }
    }

    private fun downloadFromAssets(url: String, file: File) {
        Observable.just("").subscribeOn(Schedulers.io()).map(
            AssetCopier(file, url)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    // The entry is removed before notifying, so a callback that calls download for
                    // the same url starts anew rather than joining the finished set.
                    val set = callbackMap.remove(url)
                    if (set != null) {
                        for (callback in set) {
                            callback.error(null, e)
                        }
                    }
                }

                // A false result from AssetCopier also arrives here, so completed is called
                // whether or not the copy succeeded; asset listeners always get a null task.
                override fun onNext(t: Boolean) {
                    val set = callbackMap.remove(url)
                    if (set != null) {
                        for (callback in set) {
                            callback.completed(null)
                        }
                    }
                }
            })
    }

    private fun downloadFromInternet(url: String, file: File) {
        val callback: FileDownloadSampleListener = object : FileDownloadSampleListener() {
            override fun progress(
                task: BaseDownloadTask,
                soFarBytes: Int,
                totalBytes: Int
            ) {
                // Progress leaves the entry in place, so a listener added mid-download also
                // receives later progress and the final result.
                val set = callbackMap[url]
                if (set != null) {
                    for (callback in set) {
                        callback.progress(task, soFarBytes, totalBytes)
                    }
                }
            }

            override fun completed(task: BaseDownloadTask) {
                val set = callbackMap.remove(url)
                if (set != null) {
                    for (callback in set) {
                        callback.completed(task)
                    }
                }
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                val set = callbackMap.remove(url)
                if (set != null) {
                    for (callback in set) {
                        callback.error(task, e)
                    }
                }
            }

        }

        // The task writes straight to the target path, and the listener above passes its events on
        // to every registered DownloadListener.
        FileDownloader.getImpl().create(url)
            .setPath(file.absolutePath)
            .setListener(callback).start()
    }

    /**
     * The empty overrides make all three callbacks public with a nullable task, so callers
     * override only what they need.
     */
    open class DownloadListener : FileDownloadSampleListener() {
        public override fun completed(task: BaseDownloadTask?) {}
        public override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
        public override fun error(task: BaseDownloadTask?, e: Throwable) {}
    }
}
