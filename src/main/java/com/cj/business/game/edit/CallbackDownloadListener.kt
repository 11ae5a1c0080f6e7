/*
 * Turns a download's outcome into one EditInitListener result: completion reports true and any
 * download error reports false, and the task itself is never read.
 */
package com.cj.business.game.edit

import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.model.download.DownloadUtil
import com.liulishuo.filedownloader.BaseDownloadTask

/**
 * 下载完成回调的简单包装类。
 */
class CallbackDownloadListener(
    private val callback: EditInitListener
) : DownloadUtil.DownloadListener() {

    override fun completed(task: BaseDownloadTask?) {
        callback.onResult(true)
    }

    override fun error(task: BaseDownloadTask?, e: Throwable) {
        callback.onResult(false)
    }
}
