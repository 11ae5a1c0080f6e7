/*
 * Rate-us prompt built on BaseDialog with its show and dismiss animations turned off. The
 * companion create returns a dialog only if the KEY_SHOW_RATE_US_DLG flag in AppSetting is still
 * false and at least one finished image exists, and it sets the flag before returning. The action
 * button dismisses the prompt and starts the Play in-app review flow, while the close button only
 * dismisses.
 */
package com.cj.common.dialog

import com.cj.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cj.business.me.ImageCache
import com.cj.common.AppSetting
import com.cj.common.widget.scale.AnimationScaleTextView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import java.lang.ref.SoftReference

class RateUsDialog(private val activity: Activity) : BaseDialog(activity) {

    init {
        needShowAnim = false
    }

    override fun show() {
        // Content is inflated after super.show, so each show inflates and sets a fresh layout and
        // rewires both buttons; resetDialogWidth then sizes R.id.cardView with a 20 dp margin.
        super.show()
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null) as ViewGroup
        setContentView(rootView)

        resetDialogWidth()

        rootView.findViewById<AnimationScaleTextView>(R.id.actionBtn).apply {
            setScaleValue(0.96f)
            setOnClickListener(this@RateUsDialog::onRateClick)
        }

        rootView.findViewById<View>(R.id.closeBtn)
                .setOnClickListener(this@RateUsDialog::onLaterClick)
    }

    private fun onRateClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
        openReviewDialog(activity)
    }

    private fun onLaterClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    fun openReviewDialog(activity: Activity, onFailure: (() -> Unit)? = null, onComplete: (() -> Unit)? = null) {
        val activityRef = SoftReference<Activity>(activity)
        val ref = activityRef.get() ?: return

        val manager = ReviewManagerFactory.create(ref)
        val request = manager.requestReviewFlow()
        // onFailure runs only when requesting the review info fails; onComplete runs when the
        // launched flow completes, whatever its outcome.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo? = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo!!)
                flow.addOnCompleteListener {
                    onComplete?.invoke()
                }
            } else {
                onFailure?.invoke()
                task.exception?.printStackTrace()
            }
        }
    }

    companion object {
        fun create(activity: Activity): RateUsDialog? {
            val kv = AppSetting.getKV()
            val hasShowRateUsDlg = kv.getBoolean(AppSetting.KEY_SHOW_RATE_US_DLG, false)
            if (hasShowRateUsDlg) {
                return null
            }
            val count = ImageCache.getFinishedImages().size
            if (count < 1) {
                return null
            }
            // The flag is written before the caller shows the dialog, so every later call returns
            // null even if this dialog never appears.
            kv.putBoolean(AppSetting.KEY_SHOW_RATE_US_DLG, true)
            return RateUsDialog(activity)
        }
    }
}
