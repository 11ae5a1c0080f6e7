/*
 * Abstract base for share-content buttons built on n_2. Construction records an initial state, 0
 * in edit mode and otherwise the result of h(), and leaves the button disabled. After the
 * superclass e runs, a ShareCallbackHandler for this button is passed to n. Every touch event goes
 * to DetectTouchUtils before normal dispatch. Subclasses provide createShareDialog.
 */
package app.sharebutton

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.facebook.internal.k_2
import com.facebook.n_2
import com.facebook.share.model.ShareContent
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

/**
 * 共享内容按钮的基类
 */
abstract class ShareButtonBase protected constructor(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int, analyticsEvent: String?, loggingTag: String?
) : n_2(context, attrs, defStyleAttr, analyticsEvent, loggingTag) {
    private var initialState = 0

    init {
        if (isInEditMode()) {
            initialState = 0
        } else {
            initialState = h()
        }
        // The button starts disabled whatever the initial state is.
        isEnabled = false
    }

    override fun e(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.e(context, attrs, defStyleAttr, defStyleRes)
        n(ShareCallbackHandler(this))
    }

    /**
     * Marked final, so subclasses cannot change how enabling works.
     */
    final override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Reported with the tag "com.facebook" before the event is dispatched as usual.
        DetectTouchUtils.viewOnTouch("com.facebook", this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Returns the value captured at construction; it is not read again later.
     */
    fun getInitialState(): Int {
        return initialState
    }

    protected abstract fun createShareDialog(): k_2<ShareContent<*, *>, kotlin.jvm.internal.n_2>
}
