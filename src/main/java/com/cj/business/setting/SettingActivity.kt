/*
 * Runs the settings screen: it shows the app version, flips the sound and vibration switches
 * stored in AppSetting, and opens DebugActivity after a hidden gesture sequence. The title and
 * version listeners share three counters. Each counted gesture bumps its own counter and then runs
 * the single unlock check, so the gestures may come in any order. The counters are never reset, so
 * once unlocked, every further counted gesture starts DebugActivity again.
 */
package com.cj.business.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cj.App
import com.cj.R
import com.cj.business.setting.debug.DebugActivity
import com.cj.common.AppSetting
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity
import app.util.AppVersionUtil

class SettingActivity : BaseActivity() {

    companion object {
        const val INITIAL_COUNT = 0
    }

    private var titleLongPressCount: Int = INITIAL_COUNT
    private var versionClickCount: Int = INITIAL_COUNT
    private var versionLongPressCount: Int = INITIAL_COUNT

    // 标题长按10次，版本号点击、版本号长按各至少一次后，进入测试模式
    private fun incrementVersionLongPressCount() {
        versionLongPressCount++
        openDebugActivityIfUnlocked()
    }

    private fun incrementVersionClickCount() {
        versionClickCount++
        openDebugActivityIfUnlocked()
    }

    private fun incrementTitleLongPressCount() {
        titleLongPressCount++
        openDebugActivityIfUnlocked()
    }

    private fun openDebugActivityIfUnlocked() {
        // Needs ten title long presses plus at least one version tap and one version long press.
        // For example, after ten title long presses and one tap nothing opens; the first version
        // long press then opens it.
        if (titleLongPressCount >= 10 && versionClickCount >= 1 && versionLongPressCount >= 1) {
            startActivity(Intent(this, DebugActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)

        findViewById<TextView>(R.id.titleTV).setOnLongClickListener {
            incrementTitleLongPressCount()
            true
        }

        window.let {
            // The light status bar flag needs API 23, so older devices skip this block and keep
            // their default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = it.decorView
                val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                it.statusBarColor = App.getInstance()!!.resources.getColor(android.R.color.white)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "v${AppVersionUtil.versionName} (${AppVersionUtil.versionCode})"

        tvVersion.setOnClickListener {
            incrementVersionClickCount()
        }

        tvVersion.setOnLongClickListener {
            incrementVersionLongPressCount()
            // Returning true consumes the long press so it does not also fire the click listener
            // above, which keeps the tap and long-press counts apart.
            true
        }

        findViewById<View>(R.id.iv_logo).setOnClickListener {
        }
        findViewById<View>(R.id.iv_leaderboard).setOnClickListener {
        }
        findViewById<View>(R.id.cl_back).setOnClickListener {
            finish()
        }


        val clSound = findViewById<View>(R.id.cl_sound)
        val ivSound = findViewById<ImageView>(R.id.iv_sound)
        clSound.setOnClickListener {
            // Writes the inverse of the stored value, then reads it back so the icon shows what
            // AppSetting now holds.
            AppSetting.setOpenSound(!AppSetting.isOpenSound())
            ivSound.setImageResource(if (AppSetting.isOpenSound()) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
        }
        // Sets the switch icon once at start so it matches the stored state before any tap.
        ivSound.setImageResource(if (AppSetting.isOpenSound()) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)

        val clVibrate = findViewById<View>(R.id.cl_vibrate)
        val ivVibrate = findViewById<ImageView>(R.id.iv_vibrate)
        clVibrate.setOnClickListener {
            AppSetting.setOpenVibrations(!AppSetting.isOpenVibrations())
            ivVibrate.setImageResource(if (AppSetting.isOpenVibrations()) R.mipmap.ic_switch_on else R.mipmap.ic_switch_off)
        }
        ivVibrate.setImageResource(if (!AppSetting.isOpenVibrations()) R.mipmap.ic_switch_off else R.mipmap.ic_switch_on)

    }
}
