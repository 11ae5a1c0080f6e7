package com.cj.business.daily

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cj.R
import com.cj.business.daily.widget.DailyTextView
import com.cj.business.me.ImageCache
import com.cj.common.model.jigsaw.CJImage
import java.util.Calendar
import viewmodel.DailyViewModel

/**
 * One month as a 7-column grid: blank cells up to the month's first weekday, then one cell per day.
 * Days after today are disabled (1), finished days green (2), the current day yellow (3), started
 * days show their progress ring (4) and the rest are plain (5). A tap on an open day makes it the
 * current day, the one the play button opens.
 */
class DailyMonthAdapter(private val monthStart: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val offset: Int
    private val maxDay: Int
    // The last day that can be played: the whole month for past months, today for this one.
    private val lastOpenDay: Int
    private var currentDay: Int

    init {
        val cal = Calendar.getInstance()
        cal.timeInMillis = monthStart
        // Number of blank cells before day 1. DAY_OF_WEEK counts from SUNDAY = 1, so a month
        // starting on a Wednesday (4) gets 3.
        offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        // Between 28 and 31; offset + maxDay is the size of the grid.
        maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        lastOpenDay = if (DailyViewModel.isCurrentMonth(monthStart)) {
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        } else {
            maxDay
        }
        // Starts on the last open day, which is today in the current month.
        currentDay = lastOpenDay
    }

    fun getCurrentDay(): Int {
        return currentDay
    }

    /**
     * For a finished image that is a daily image of this month: the position of its day's cell,
     * twice (the cell the sign flies to and the one whose intro plays). Null otherwise.
     */
    fun findNavigationTarget(image: CJImage): Pair<Int, Int>? {
        if (!image.isFinished) {
            return null
        }
        // Returns the first day whose daily image has this id; days with no image are skipped.
        for (day in 1..maxDay) {
            if (DailyViewModel.getDailyImage(day, monthStart)?.id == image.id) {
                // The cell of day d is at offset + d - 1, so day 1 with offset 3 is at position 3.
                return Pair(offset + day - 1, offset + day - 1)
            }
        }
        return null
    }

    override fun getItemCount(): Int {
        return offset + maxDay
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_daily_day, parent, false)
        return DayHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DayHolder
        // A position below offset gives day < 1, which is a blank cell.
        val day = position - offset + 1
        // The fly animation fades the cell out; a rebind shows it again.
        holder.dayView.alpha = 1f
        if (day < 1) {
            holder.dayView.text = ""
            holder.dayView.setState(0f, 5)
            // Holders are recycled from clickable cells, so the listener must be cleared here.
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.dayView.text = day.toString()
        if (day > lastOpenDay) {
            holder.dayView.setState(0f, 1)
            holder.itemView.setOnClickListener(null)
            return
        }
        val id = DailyViewModel.getDailyImage(day, monthStart)?.id
        // A null id skips the lookup. An image in progress at percent 0 shows as not started.
        val started = if (id == null) null else ImageCache.getUnfinishedImages().firstOrNull { it.id == id }
        // Finished wins over started, and both win over being the current day.
        if (id != null && ImageCache.containsFinishedImage(id)) {
            holder.dayView.setState(1f, 2)
        } else if (started != null && started.percent > 0) {
            holder.dayView.setState(started.percent, 4)
        } else if (day == currentDay) {
            holder.dayView.setState(0f, 3)
        } else {
            holder.dayView.setState(0f, 5)
        }
        holder.itemView.setOnClickListener {
            currentDay = day
            // The whole grid is rebound so that the old current day loses its yellow.
            notifyDataSetChanged()
        }
    }

    private class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView: DailyTextView = itemView.findViewById(R.id.dailyTextView)
    }
}
