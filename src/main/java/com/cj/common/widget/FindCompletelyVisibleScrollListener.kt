/*
 * Reports each RecyclerView position as an analytics impression the first time it is completely on
 * screen with a loaded thumbnail, and reports it again only after it has fully left the screen.
 * Each pass runs when scrolling reaches the idle state, and callers may also run one by calling
 * triggerFindCompletelyVisibleView directly. showedList carries state between passes, and
 * resetShowState empties it so every position can be reported again. The check works only with a
 * LinearLayoutManager; with any other layout manager it does nothing.
 */
package com.cj.common.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cj.common.analyze.Analyze
import com.cj.common.model.jigsaw.CJImage

class FindCompletelyVisibleScrollListener(
    val mRecyclerView: RecyclerView,
    val fromPosition: String
) : RecyclerView.OnScrollListener() {
    /**
     * Set to true on SCROLL_STATE_IDLE and false for any other state; nothing in this class reads
     * it.
     */
    var isIdle = true
    /**
     * Holds positions already reported that have stayed at least partly visible since then.
     */
    private var showedList = HashSet<Int>()
    /**
     * Both lists are reused scratch space for one pass and are cleared at its start.
     */
    private val waitShowList = ArrayList<Int>()
    private val waitRemoveList = ArrayList<Int>()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isIdle = true
            triggerFindCompletelyVisibleView()
        } else {
            isIdle = false
        }
    }

    /**
     * Returns null for a missing view, a tag that is not a CJImage, or a thumbnail not yet loaded,
     * so that position stays unreported and is tried again on the next pass.
     */
    private fun getLoadedImage(view: View?): CJImage? {
        if (view == null || view.tag == null || view.tag !is CJImage) return null
        val cjImage = view.tag as CJImage? ?: return null
        return if (cjImage.loadedThumbnail)
            cjImage
        else null
    }

    fun resetShowState() {
        showedList.clear()
    }

    // Sends one impression per completely visible item whose thumbnail is loaded,
    // and forgets items that have scrolled out of view.
    fun triggerFindCompletelyVisibleView() {
        (mRecyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            val firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition()
            // NO_POSITION means no item is completely visible, for example when one item is taller
            // than the list; the pass then leaves showedList unchanged.
            if (firstVisibleItemPos == RecyclerView.NO_POSITION || lastVisibleItemPos == RecyclerView.NO_POSITION) {
                return
            }

            waitShowList.clear()
            waitRemoveList.clear()
            // Items are reported from the completely visible range but forgotten only outside the
            // partly visible range. For example, with 3..5 fully shown and 2..6 partly shown, a
            // reported item at 2 stays remembered and is not reported again, while one at 8 is
            // dropped.
            val show = IntRange(firstVisibleItemPos, lastVisibleItemPos)
            val visible =
                IntRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())

            for (i in show) {
                if (!showedList.contains(i))
                    waitShowList.add(i)
            }

            for (showedItem in showedList) {
                if (!(showedItem in visible)) {
                    waitRemoveList.add(showedItem)
                }
            }

            // Removal is collected first and applied here, because removing from a HashSet while
            // iterating it throws ConcurrentModificationException.
            for (removeItem in waitRemoveList) {
                showedList.remove(removeItem)
            }

            for (showingItem in waitShowList) {
                val loadedImage = getLoadedImage(layoutManager.findViewByPosition(showingItem))
                if (loadedImage != null) {
                    showedList.add(showingItem)
                    Analyze.sendImpressionEvent(loadedImage, fromPosition)
                }
            }
        }
    }
}
