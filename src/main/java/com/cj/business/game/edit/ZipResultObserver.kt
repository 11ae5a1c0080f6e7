/*
 * Passes the extraction outcome to the callback: an emitted result reports true, an error reports
 * false.
 */
package com.cj.business.game.edit

import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.model.simple.SimpleObserver

// 将解压结果转发给回调
internal class ZipResultObserver(
    private val callback: EditInitListener
) : SimpleObserver<Any>() {

    override fun onError(e: Throwable) {
        callback.onResult(false)
    }

    override fun onNext(o: Any) {
        callback.onResult(true)
    }
}
