/*
 * Button tied to an ad position that stays disabled until AdsManager reports that position as
 * loaded. setData sets the label and checks once. If the ad is not ready, scheduleTime polls every
 * second through postDelayed on the inflated root until it is, then enables the button. Views are
 * bound in onFinishInflate, so setData must come after inflation.
 */
package com.cj.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cj.R
import com.cj.common.ads.AdsManager
import com.cj.common.widget.scale.AnimationScaleRelativeLayout

class WatchVideoButton(mContext: Context, attrs: AttributeSet) : AnimationScaleRelativeLayout(mContext, attrs) {
    private var mRootView: ViewGroup? = null
    private var icIV: ImageView? = null
    private var labelTv: TextView? = null
    private var adsPosition: String? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_watch_video_button, null, false) as ViewGroup
        addView(
            mRootView,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.watch_video_button_height).toInt()
            )
        )
        setScaleValue(0.96f)
        // findViewById on this view searches the root added just above.
        icIV = findViewById(R.id.icIV)
        labelTv = findViewById(R.id.label)
    }

    // Checks again every second until the ad has loaded.
    private fun scheduleTime() {
        // Polling has no limit and stops only once the position reports loaded.
        mRootView?.postDelayed({
            if (AdsManager.isLoaded(adsPosition!!)) {
                setButtonEnable(true)
            } else {
                scheduleTime()
            }
        }, 1000)
    }

    /**
     * The icon, the inflated root and this view are switched together so all three show the same
     * enabled state.
     */
    private fun setButtonEnable(success: Boolean) {
        icIV!!.isEnabled = success
        mRootView!!.isEnabled = success
        isEnabled = success
    }

    fun setData(adsPosition: String, btnLabel: String) {
        this.adsPosition = adsPosition
        labelTv!!.text = btnLabel

        val loadSuccess = AdsManager.isLoaded(adsPosition)
        setButtonEnable(loadSuccess)

        if(!loadSuccess){
            scheduleTime()
        }
    }
}
