/*
 * Passes bottom-bar taps to the main screen: the chosen index moves the pager, updates the static
 * current tab and is posted as a MainTabChangedEvent.
 */
package com.cj.business.main

import com.cj.business.main.tab.MainBottomBarView
import com.cj.common.model.event.MainTabChangedEvent

import org.greenrobot.eventbus.EventBus

class MainTabSelectListener(private val activity: MainActivity) : MainBottomBarView.TabListener {

    override fun onTabSelected(index: Int) {
        MainActivity.getViewPager(activity)!!.currentItem = index
        MainActivity.setCurrentTab(index)
        EventBus.getDefault().post(MainTabChangedEvent(index))
    }
}
