/*
 * Check-in day tile that inflates its own layout and shows one of four states: normal, checked,
 * rewarded or disabled. setCurrentState stores the state and resetUI repaints backgrounds, title
 * colour and the right-hand image. initData fills in icon, subtitle and title and then applies a
 * state. handleClick makes a group of tiles act as a single selection. Views are bound in
 * onFinishInflate, so initData and setCurrentState must come after inflation or the !! calls
 * throw.
 */
package com.cj.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cj.R

class SignItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var mRootView: ViewGroup? = null
    private var mItemContentLL: LinearLayout? = null
    private var mIconIv: ImageView? = null
    private var mRightIv: ImageView? = null
    private var mTitleTv: TextView? = null
    private var mSubTitleTv: TextView? = null
    /**
     * resetUI is not run until setCurrentState, so the tile shows the layout's own look until
     * then.
     */
    private var curState = STATE_NORMAL

    private fun getCurrentState(): Int = curState

    /**
     * Only the REWARDED and DISABLE branches change isEnabled; NORMAL and CHECKED leave it as it
     * is. A value that matches no constant changes nothing.
     */
    private fun resetUI() {
        when (curState) {
            STATE_NORMAL -> {
                setBackgroundResource(R.drawable.sign_item_bg_normal)
                mTitleTv!!.setTextColor(Color.parseColor("#8B613F"))
                mItemContentLL!!.setBackgroundResource(R.drawable.sign_item_content_bg)
                mRightIv!!.visibility = View.GONE
            }
            STATE_CHECKED -> {
                mTitleTv!!.setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.sign_item_bg_checked)
                mItemContentLL!!.setBackgroundResource(R.drawable.sign_item_content_bg)
                mRightIv!!.visibility = View.GONE
            }
            STATE_REWARDED -> {
                isEnabled = false
                setBackgroundResource(R.drawable.sign_item_bg_normal)
                mTitleTv!!.setTextColor(Color.parseColor("#8B613F"))
                mItemContentLL!!.setBackgroundResource(R.drawable.sign_item_content_bg)
                mRightIv!!.visibility = View.VISIBLE
            }
            STATE_DISABLE -> {
                isEnabled = false
                mTitleTv!!.setTextColor(Color.parseColor("#8B613F"))
                setBackgroundResource(R.drawable.sign_item_bg_disabled)
                mItemContentLL!!.setBackgroundResource(R.drawable.sign_item_content_bg_disabled)
                mRightIv!!.visibility = View.GONE
            }
        }
    }

    /**
     * Skips tiles that are disabled or rewarded, checks this tile and sets all other tiles to
     * normal. For example, with tiles [REWARDED, CHECKED, NORMAL] and a click on the third, the
     * first is skipped, the second becomes NORMAL and the third becomes CHECKED. A click on a
     * rewarded tile still resets the others, but it does not check itself.
     */
    fun handleClick(daiItemViews: ArrayList<SignItemView>) {
        if (curState == STATE_DISABLE) return
        for (itemView in daiItemViews) {
            if (itemView.getCurrentState() == STATE_DISABLE || itemView.getCurrentState() == STATE_REWARDED)
                continue
            else if (itemView == this) {
                itemView.setCurrentState(STATE_CHECKED)
            } else {
                itemView.setCurrentState(STATE_NORMAL)
            }
        }
    }

    fun initData(iconRes: Int, text: String?, day: Int, state: Int) {
        mIconIv!!.setImageResource(iconRes)
        // A null text leaves the current subtitle unchanged.
        text?.let {
            mSubTitleTv?.text = it
        }
        // Builds the title as the string resource, a space and the day number, so day 3 gives the
        // resource text followed by " 3".
        mTitleTv!!.text = context.getString(R.string.sign_in_day) + " " + day
        setCurrentState(state)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_sign_item, null, false) as ViewGroup?
        mItemContentLL = mRootView!!.findViewById(R.id.itemContentLL)
        mIconIv = mRootView!!.findViewById(R.id.iconIV)
        mRightIv = mRootView!!.findViewById(R.id.rightIV)
        mTitleTv = mRootView!!.findViewById(R.id.titleTv)
        mSubTitleTv = mRootView!!.findViewById(R.id.subTitleTv)
        // Only the tile with id bigItemView lays its content out horizontally and pads the
        // subtitle on the left by dp_20, truncated to whole pixels.
        if (id == R.id.bigItemView) {
            mItemContentLL!!.orientation = HORIZONTAL
            mSubTitleTv!!.setPadding(context.resources.getDimension(R.dimen.dp_20).toInt(), 0, 0, 0)
        }

        addView(mRootView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setCurrentState(state: Int) {
        curState = state
        resetUI()
    }

    companion object {
        /**
         * The four values only need to differ; they are compared by equality alone.
         */
        const val STATE_NORMAL = 1001
        const val STATE_CHECKED = 1002
        const val STATE_REWARDED = 1003
        const val STATE_DISABLE = 1004
    }
}
