/*
 * Builds the main bottom bar from four item views in the inflated layout, each configured from a
 * row of resource ids. The items are kept in a list whose order gives each tab's index. A click on
 * any item walks the list, makes only the clicked item active and reports that item's index to the
 * listener. selectTab applies the same look by index but reports nothing. The bar starts with tab
 * 0 active.
 */
package com.cj.business.main.tab

import com.cj.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.cj.business.main.MainTabSelectListener

class MainBottomBarView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val items = ArrayList<BottomBarItemView>()

    private var tabListener: TabListener? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_bar, this)
        val dataArray = arrayOf(
            //viewId, selectedIconRes, normalIconRes, labelRes
            intArrayOf(
                R.id.tab_item_one, R.drawable.selector_main_riddle, R.drawable.normal_main_riddle,
                R.string.bottom_riddle_library
            ),
            intArrayOf(
                R.id.tab_item_two, R.drawable.selector_daily_puzzle, R.drawable.normal_daily_puzzle,
                R.string.bottom_daily_puzzle
            ),
            intArrayOf(
                R.id.tab_item_three, R.drawable.selector_make_puzler, R.drawable.normal_make_puzzle,
                R.string.bottom_create
            ),
            intArrayOf(
                R.id.tab_item_four, R.drawable.selector_make_me, R.drawable.normal_make_me,
                R.string.bottom_mine
            )
        )
        for (i in dataArray.indices) {
            val viewAndRes = dataArray[i]
            // Each row is viewId, selectedIconRes, normalIconRes, labelRes. Adding items in row
            // order makes the row position the tab index, so the third row's item reports 2.
            val item = findViewById<BottomBarItemView>(viewAndRes[0])
            item.setIconsAndLabel(viewAndRes[1], viewAndRes[2], viewAndRes[3])
            item.setOnClickListener {
                for ((index, item) in items.withIndex()) {
                    // The view passed to the listener is the item itself, so matching ids picks
                    // out the clicked item.
                    val active = item.id == it.id
                    if (active) {
                        tabListener?.onTabSelected(index)
                    }
                    item.setActive(active) //当前Item激活，其他非激活
                }
            }
            items.add(item)
        }
        selectTab(0)
    }

    fun selectTab(index: Int) {
        items.forEachIndexed { i, item ->
            if (index == i) {
                item.setActive(true)
            } else {
                item.setActive(false)
            }
        }
    }

    fun setTabListener(listener: MainTabSelectListener?) {
        tabListener = listener
    }

    fun showSecondBadge() {
        items[1].showBadge()
    }

    interface TabListener {
        fun onTabSelected(which: Int)
    }
}
