/*
 * Keeps a persisted list of image ids whose pieces must be moved down by a top distance.
 * addPendingImages records the given images at most once: only when the first installed version
 * code is below 25 and KEY_IS_TOP_DISTANCE_UPDATE is unset. applyTopOffset shifts every piece of a
 * pending image by (0, topDistance), and removePendingImage drops an id and rewrites the stored
 * list.
 */
package com.cj.business.me

import com.cj.common.AppSetting
import com.cj.common.model.jigsaw.CJImage

object TopDistanceUpdateHelper {
    private val pendingImageIds: ArrayList<String> = ArrayList()

    init {
        pendingImageIds.addAll(
            AppSetting.readList(
                "KEY_WAIT_UPDATE_LIST_TOP"
            )
        )
    }

    @JvmStatic
    fun addPendingImages(images: ArrayList<CJImage>) {
        if (AppSetting.getFirstInstallVersionCode() >= 25) return
        val isTopDistanceUpdate =
            AppSetting.getKV().decodeBool("KEY_IS_TOP_DISTANCE_UPDATE", false)
        if (isTopDistanceUpdate) return

        AppSetting.getKV().encode("KEY_IS_TOP_DISTANCE_UPDATE", true)
        for (item in images) {
            pendingImageIds.add(item.id)
        }

        AppSetting.writeCollection("KEY_WAIT_UPDATE_LIST_TOP", pendingImageIds)
    }

    fun removePendingImage(jigsawImage: CJImage) {
        if (!pendingImageIds.contains(jigsawImage.id)) return
        pendingImageIds.remove(jigsawImage.id)
        AppSetting.writeCollection("KEY_WAIT_UPDATE_LIST_TOP", pendingImageIds)
    }

    fun applyTopOffset(jigsawImage: CJImage, topDistance: Float) {
        // The id stays pending after this call; only removePendingImage clears it.
        if (!pendingImageIds.contains(jigsawImage.id)) return

        for (group in jigsawImage.existGroupList) {
            for (piece in group.pieceList) {
                piece.offsetTransXAndY(0f, topDistance)
            }
        }
    }
}
