/*
 * Wraps an inflated layout whose CardView holds a ThumbnailInnerView, and forwards image loads to
 * that inner view. When setTouchAnimation(true) creates an AnimationScaleHelper, the helper takes
 * over touch handling plus click and long-click dispatch and gives the press-scale effect.
 */
package com.cj.common.widget.image

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.cj.R
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.scale.AnimationScaleHelper

class ThumbnailView(context: Context, attr: AttributeSet) : RelativeLayout(context, attr) {

    private var mInnerView: ThumbnailInnerView? = null
    private var mInnerParentView: CardView? = null
    private var mRootView: ViewGroup? = null
    private var mScaleHelper: AnimationScaleHelper? = null

    fun loadThumbImage(image: CJImage) {
        // Passes an empty callback, so nothing extra runs when the drawable arrives; the EventBus
        // post in the inner view still happens.
        mInnerView?.loadThumbImage(image) {}
    }

    fun getInnerView() = mInnerView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated with no parent and then attached with MATCH_PARENT params, so the inner layout
        // fills this view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_thumbnail_inner, null, false) as ViewGroup
        mInnerView = mRootView!!.findViewById(R.id.id_thumbnail_inner_view)
        mInnerParentView = mRootView!!.findViewById(R.id.id_thumbnail_inner_view_parent)

        addView(mRootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Call setTouchAnimation(true) before setting listeners. A listener set earlier goes to the
     * base view, whose own touch handling is bypassed while a helper exists.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (mScaleHelper == null) {
            super.setOnClickListener(l)
        } else {
            mScaleHelper?.setClickListener(l)
        }
    }

    /**
     * Takes effect only while a helper exists; otherwise the listener is dropped.
     */
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        mScaleHelper?.setLongClickListener(l)
    }

    fun setTouchAnimation(anim: Boolean) {
        if (anim) {
            if (mScaleHelper == null) {
                mScaleHelper = AnimationScaleHelper(this)
                mScaleHelper?.setScaleValue(AnimationScaleHelper.SCALE_VALUE_JIGSAW_IMAGE)
            }
        } else {
            // Disabling drops the helper together with any listeners it held. Re-enabling builds a
            // fresh one with SCALE_VALUE_JIGSAW_IMAGE.
            mScaleHelper = null
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mScaleHelper?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

}
