package components

import android.view.View

/**
 * Click listener for RotateView's toggle (set through setOnRotateClickListener).
 */
typealias OnRotateClickListener = View.OnClickListener
