/*
 * Shows a test screen with a toolbar and back arrow. On every creation it switches AppSetting into
 * test mode and adds 5000 each to the user's diamonds, hints and split groups through UserProxy.
 * Because the grants sit in onCreate, they are added again each time the activity is created.
 */
package com.cj.business.setting.debug

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.cj.App
import com.cj.R
import com.cj.common.AppSetting
import com.cj.common.model.user.UserProxy
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity

class DebugActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotchTools.getFullScreenTools().fullScreenUseStatus(this)
        setContentView(R.layout.activity_debug)

        window.let {
            // Only on API 23 and above, where the light status bar flag exists; the block sets a
            // white status bar with dark icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = it.decorView
                val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                it.statusBarColor = App.getInstance()!!.resources.getColor(android.R.color.white)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }

        val toolbar: Toolbar = findViewById(R.id.activity_toolbar)
        toolbar.title = "测试模式"
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // 设置返回键
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back) // 修改图标

        window.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = it.decorView
                val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                it.statusBarColor = App.getInstance()!!.resources.getColor(android.R.color.white)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
            }
        }

        // The increments add to the current balances, so opening this screen twice raises each one
        // by 10000 in total.
        AppSetting.setTestMode(true)
        UserProxy.incrementDiamond(5000)
        UserProxy.incrementHint(5000)
        UserProxy.incrementSplitGroup(5000)
    }
}
