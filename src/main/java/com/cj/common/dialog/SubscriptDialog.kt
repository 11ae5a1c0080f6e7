/*
 * Shows a subscription promotion dialog whose button closes it and opens the subscription screen;
 * the close icon only dismisses it. create() allows it at most once every seven days, and only for
 * non-VIP users with useDay of at least 2.
 */
package com.cj.common.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cj.R
import com.cj.common.AppSetting
import com.cj.common.model.user.UserProxy
import com.cj.common.ui.SecondActivity
import com.cj.common.widget.scale.AnimationScaleTextView

class SubscriptDialog(context: Activity) : BaseDialog(context) {
    companion object {
        /**
         * Returns null for a null activity, a VIP user, useDay below 2, or less than 604,800,000
         * ms (7 × 86,400,000) since the last recorded time. The time is written here, before
         * show() is called.
         */
        fun create(activity: Activity?): SubscriptDialog? {
            if (activity == null) return null
            if (UserProxy.isVip()) return null

            if (AppSetting.useDay < 2)
                return null
            val time = AppSetting.getKV().getLong("KEY_LAST_SHOW_SUBSCRIPT_TIME", 0L)
            if (System.currentTimeMillis() - time < 7 * 86400_000L)
                return null

            AppSetting.getKV().encode("KEY_LAST_SHOW_SUBSCRIPT_TIME", System.currentTimeMillis())
            return SubscriptDialog(activity)
        }
    }

    private val activity = context

    init {
        needShowAnim = false
    }

    override fun show() {
        super.show()
        // The layout is inflated on every show() call and set as content after super.show().
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_subscript, null) as ViewGroup
        setContentView(root)
        resetDialogWidth()

        val actionButton = root.findViewById<AnimationScaleTextView>(R.id.action_btn)
        actionButton.setScaleValue(0.96f)
        actionButton.setOnClickListener {
            dismiss()
            SecondActivity.toSubscriptActivity(activity)
        }

        root.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
