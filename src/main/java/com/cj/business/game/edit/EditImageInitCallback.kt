/*
 * Receives the outcome of EditCanvasMetrics.loadAsync for EditImageActivity. On success it shows
 * NormalFragment with the same image JSON and from-position, and on failure it closes the
 * activity.
 */
package com.cj.business.game.edit

import com.cj.R
import android.os.Bundle
import androidx.fragment.app.Fragment

class EditImageInitCallback(private val activity: EditImageActivity) : EditCanvasMetrics.EditInitListener {

    override fun onResult(success: Boolean) {
        // Set before the success check, so back also posts the exit event on the failure path.
        activity.exitEnabled = true
        if (success) {
            // The original extra string is passed on, not a re-serialised copy.
            val jsonImage = activity.intent.getStringExtra("param_jigsaw_image")!!
            val from = activity.fromPosition!!
            val fragment: Fragment = NormalFragment()
            val bundle = Bundle()
            bundle.putString("param_jigsaw_image", jsonImage)
            bundle.putString("params_from_position", from)
            fragment.arguments = bundle
            activity.supportFragmentManager.beginTransaction().replace(
                R.id.edit_image_container_content,
                fragment
            ).commitAllowingStateLoss()
        } else activity.finish()
    }
}
