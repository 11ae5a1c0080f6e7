/*
 * Configures drag behaviour for a RecyclerView through ItemTouchHelper, and the allowed directions
 * depend on the layout manager. onSelectedChanged and clearView pair up around each gesture: the
 * touched item is scaled to 1.2 when the gesture starts and set back to 1.0 when ItemTouchHelper
 * clears it.
 */
package com.cj.business.setting.debug

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class ItemTouchCallBack : ItemTouchHelper.Callback() {
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state is a drag or swipe starting on the passed holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder!!.itemView.scaleX = 1.2f
            viewHolder.itemView.scaleY = 1.2f
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.scaleX = 1.0f
        viewHolder.itemView.scaleY = 1.0f
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags: Int
        // Every branch leaves this at zero, so swiping is off for every layout.
        var swipeFlags = 0
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first. In the
        // reverse order, grids would fall into the linear branch and lose vertical drag.
        when (recyclerView.layoutManager) {
            is GridLayoutManager -> {
                // 网格的拖动方向：上下左右
                dragFlags = (ItemTouchHelper.UP
                        or ItemTouchHelper.DOWN
                        or ItemTouchHelper.LEFT
                        or ItemTouchHelper.RIGHT)
                // 网格不支持ItemView左右滑动
                swipeFlags = 0
            }
            is LinearLayoutManager -> {
                // 线性布局拖动方向是：左右
                dragFlags = (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            }
            else -> {
                dragFlags = 0
                swipeFlags = 0
            }
        }
        // Packs both direction sets into the single int that ItemTouchHelper reads; with both at
        // zero, no gesture can start on this item.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // 拖动的起止位置
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        throw NullPointerException()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        throw NullPointerException()
    }

}
