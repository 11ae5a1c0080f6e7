/*
 * Reads the CJImage from a successful response's data and downloads that image's zip into its
 * local source path.
 */
package com.cj.business.game.edit

import io.reactivex.rxjava3.functions.Consumer
import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.http.BaseResponse
import com.cj.common.model.jigsaw.CJImage

internal class ImageResponseConsumer(private val callback: EditInitListener) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(t: Any) {
        // Anything other than a BaseResponse with non-null CJImage data throws here.
        val data = (t as BaseResponse<*>).data!! as CJImage
        EditCanvasMetrics.downloadZip(
            data.zipFileNetworkUrl,
            data.getLocalStorePathByName(CJImage.FN_SOURCE),
            callback
        )
    }
}
