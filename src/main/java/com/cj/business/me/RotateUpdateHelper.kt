/*
 * Tracks ids of images whose saved pieces applyPendingRotation adjusts, keeping the list in the
 * settings store so it survives restarts. addPendingImages records the given images at most once:
 * only when the first installed version code is below 2 and KEY_IS_ROTATE_UPDATE is unset.
 * applyPendingRotation leaves the id pending; only removePendingImage clears it and rewrites the
 * stored list.
 */
package com.cj.business.me

import com.cj.common.AppSetting
import com.cj.common.model.jigsaw.CJImage

object RotateUpdateHelper {
    private val pendingImageIds: ArrayList<String> = ArrayList()

    init {
        pendingImageIds.addAll(
            AppSetting.readList(
                "KEY_WAIT_UPDATE_LIST"
            )
        )
    }

    fun addPendingImages(images: ArrayList<CJImage>) {
        if (AppSetting.getFirstInstallVersionCode() >= 2) return
        val isRotateUpdate = AppSetting.getKV().decodeBool("KEY_IS_ROTATE_UPDATE", false)
        if (isRotateUpdate) return

        AppSetting.getKV().encode("KEY_IS_ROTATE_UPDATE", true)
        for (item in images) {
            pendingImageIds.add(item.id)
        }

        AppSetting.writeCollection("KEY_WAIT_UPDATE_LIST", pendingImageIds)
    }

    fun removePendingImage(jigsawImage: CJImage) {
        if (!pendingImageIds.contains(jigsawImage.id)) return
        pendingImageIds.remove(jigsawImage.id)
        AppSetting.writeCollection("KEY_WAIT_UPDATE_LIST", pendingImageIds)
    }

    fun applyPendingRotation(jigsawImage: CJImage) {
        if (!pendingImageIds.contains(jigsawImage.id)) return

        // Difficulty 0 images lose all placed groups. For the others, each piece is offset by its
        // own transX and transY.
        if (jigsawImage.difficulty == 0) {
            jigsawImage.existGroupList.clear()
        } else {
            for (group in jigsawImage.existGroupList) {
                for (piece in group.pieceList) {
                    piece.offsetTransXAndY(
                        piece.transX, piece.transY
                    )
                }
            }
        }
    }
}
