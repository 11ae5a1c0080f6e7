package com.cj.common.dialog

import com.cj.R
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Fullscreen blocking loader that cannot be cancelled by back or outside touch.
 */
class LoadingDialog(context: Context, withLoading: Boolean) : Dialog(context, R.style.LoadingDialogTheme) {

    init {
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null, false)
        val loadingView = rootView.findViewById<View>(R.id.withLoading)
        // withLoading true shows this view and false hides it; INVISIBLE keeps its layout space.
        loadingView.visibility = if (withLoading) View.VISIBLE else View.INVISIBLE

        setContentView(rootView)
        setCancelable(false)
    }
}
