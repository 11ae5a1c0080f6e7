package com.cj.business.game.edit

import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.user.UserProxy

/**
 * 视频解锁对话框关闭回调：解锁成功后提示次数加一并使用提示。
 */
class HintUnlockListener internal constructor(
    private val fragment: NormalFragment,
    private val pieceIndex: Int,
) : VideoUnlockDialog.OnDismissListener {

    override fun onDismiss(ok: Boolean) {
        if (ok) {
            // The hint count is raised before applyHint runs, so that call sees the extra hint.
            UserProxy.incrementHint(1)
            fragment.applyHint(pieceIndex, true)
        }
    }
}
