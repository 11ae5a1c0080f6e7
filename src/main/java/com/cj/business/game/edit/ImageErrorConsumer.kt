/*
 * When the image-data request fails, falls back to downloading the source from the image's stored
 * zip URL into its local source path, using the same callback.
 */
package com.cj.business.game.edit

import io.reactivex.rxjava3.functions.Consumer
import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.model.jigsaw.CJImage

internal class ImageErrorConsumer(
    private val image: CJImage,
    private val callback: EditInitListener
) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(t: Any) {
        EditCanvasMetrics.downloadZip(
            image.zipFileNetworkUrl,
            image.getLocalStorePathByName(CJImage.FN_SOURCE),
            callback
        )
    }
}
