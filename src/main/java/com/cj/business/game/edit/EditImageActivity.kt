/*
 * Opens a jigsaw image for editing. It reads the image JSON and the from-position from the intent,
 * reports the game entry and starts an async canvas load. EditImageInitCallback receives the
 * result of that load and shows NormalFragment. EventBus events then drive the screen: an
 * init-complete event restarts the canvas and a result event swaps in NormalResultFragment. The
 * exitEnabled flag is shared with the callback and decides whether back posts an exit event.
 * Canvas metrics are stopped and started with pause and resume.
 */
package com.cj.business.game.edit

import com.cj.R
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.cj.business.game.result.NormalResultFragment
import com.cj.common.AppSetting
import com.cj.common.ads.AdsManager
import com.cj.common.analyze.Analyze
import com.cj.common.model.event.EditClickExitEvent
import com.cj.common.model.event.EditImageInitComplete
import com.cj.common.model.event.GotoNormalResultEvent
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.JsonHelper

class EditImageActivity : BaseActivity() {

    private var cjImage: CJImage? = null
    /**
     * EditImageInitCallback reads this with !!, so it must be set before loadAsync runs, which it
     * is.
     */
    internal var fromPosition: String? = null

    // Set once the edit canvas has loaded; until then the back key is handled normally
    internal var exitEnabled = false

    /**
     * Running the fade after super.finish gives every close path the same transition, including
     * the failure paths in onCreate and the init callback.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppSetting.setOpenedGame(true)

        // Registered before the load starts so that init events posted during loading reach the
        // subscribers below.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_edit_image)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)

        // The finish calls here do not end onCreate, so the interstitial ad and the last-open-time
        // record still run after a failed or missing image.
        if (intent != null && intent.hasExtra("param_jigsaw_image")) {
            try {
                cjImage = JsonHelper.fromJson(
                    intent.getStringExtra("param_jigsaw_image"),
                    CJImage::class.java
                )
                fromPosition = intent.getStringExtra("params_from_position")
                // A missing from-position throws here and is caught below, which closes the
                // activity without loading the canvas.
                Analyze.sendGameEnterEvent(cjImage!!, fromPosition!!)
                EditCanvasMetrics.loadAsync(cjImage!!, EditImageInitCallback(this))
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        } else finish()

        AdsManager.showInterstitial(this, "imageEnter")

        AppSetting.recordLastOpenEditTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditImageInitComplete(event: EditImageInitComplete?) {
        // A null event, or one whose isFinish is false, closes the activity instead of starting
        // the canvas.
        if (event != null && event.isFinish) {
            EditCanvasMetrics.start()
        } else finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoNormalResultEvent(event: GotoNormalResultEvent) {
        val jsonImage = JsonHelper.toJson(event.cjImage)
        // This is read again from the intent rather than from fromPosition, and !! throws if the
        // extra is absent.
        val from = intent.getStringExtra("params_from_position")!!
        val fragment: Fragment = NormalResultFragment()
        val bundle = Bundle()
        bundle.putString("param_jigsaw_image", jsonImage)
        bundle.putString("params_from_position", from)
        fragment.arguments = bundle
        // From here back belongs to the result fragment, not to the edit exit.
        exitEnabled = false
        // commitAllowingStateLoss lets the swap go through even if the event arrives after the
        // activity state was saved.
        supportFragmentManager.beginTransaction().replace(
            R.id.edit_image_container_content,
            fragment
        ).commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && exitEnabled) {
            EventBus.getDefault().post(EditClickExitEvent())
            return true
        }
        // While exitEnabled is false, back falls through to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the start in onResume, so the metrics run only while the activity is in
        // the foreground.
        EditCanvasMetrics.stop()
    }

    override fun onResume() {
        super.onResume()
        EditCanvasMetrics.start()
    }
}
