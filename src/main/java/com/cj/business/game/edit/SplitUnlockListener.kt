package com.cj.business.game.edit

import com.cj.common.dialog.VideoUnlockDialog
import com.cj.common.model.user.UserProxy

import dialogs.SplitGroupDialog

/**
 * 视频解锁对话框关闭回调：解锁成功后分组道具加一并打开分组对话框。
 */
class SplitUnlockListener internal constructor(
    private val fragment: NormalFragment,
) : VideoUnlockDialog.OnDismissListener {

    override fun onDismiss(ok: Boolean) {
        if (ok) {
            UserProxy.incrementSplitGroup(1)
            // The split-group count is raised before the dialog opens, and jigsawImage must be non-null
            // here or this line throws.
            SplitGroupDialog(fragment.requireActivity(), fragment.jigsawImage!!, true).show()
        }
    }
}
