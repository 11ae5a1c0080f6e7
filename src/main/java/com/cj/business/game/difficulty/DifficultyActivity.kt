/*
 * Hosts a single DifficultyFragment, passing on the two string extras the activity was started
 * with. onCreate sets a full-screen layout, then copies the image and position extras into the
 * fragment's arguments and puts it into the content container. When the image extra is absent it
 * closes at once, and every close uses a fade.
 */
package com.cj.business.game.difficulty

import com.cj.R
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity

class DifficultyActivity : BaseActivity() {

    private var fromPosition: String? = null

    override fun finish() {
        super.finish()
        // Called right after super.finish so this closing uses fade animations in both directions.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_difficulty)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)

        // Only the image extra is checked; if the position extra is missing, the !! below throws,
        // the catch prints it, and the activity stays open with no fragment.
        if (intent != null && intent.hasExtra("param_jigsaw_image")) {
            try {
                fromPosition = intent.getStringExtra("params_from_position")
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                val jigsawImage = intent.getStringExtra("param_jigsaw_image")!!
                val position = fromPosition!!
                val fragment: Fragment = DifficultyFragment()
                val args = Bundle()
                args.putString("param_jigsaw_image", jigsawImage)
                args.putString("params_from_position", position)
                fragment.arguments = args
                transaction.replace(R.id.content_fragment, fragment)
                // Allowing state loss lets the commit go through even after the activity's state
                // has been saved.
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // Without the image extra nothing is shown, and the activity closes through the fading
            // finish above.
            finish()
        }
    }

}
