/*
 * Feeds a RecyclerView one row per entry in Difficulty.allDifficulty, copied into a list once at
 * construction. Each bound row shows its entry's block count, stores its position as the row's
 * tag, and gets the shared click listener. That listener can read the tag and call getDifficulty
 * to find the chosen entry.
 */
package com.cj.business.game.difficulty

import com.cj.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cj.common.model.jigsaw.Difficulty

import java.util.ArrayList

class DifficultyAdapter(itemClickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var difficultyList: ArrayList<Difficulty>? = null
    /**
     * Set from the constructor parameter in init and shared by every bound row.
     */
    private var itemClickListener: View.OnClickListener? = null

    fun getDifficulty(position: Int): Difficulty {
        // Throws for a position outside the list; positions normally come from the row tags set in
        // onBindViewHolder.
        return difficultyList!![position]
    }

    override fun getItemCount(): Int {
        return difficultyList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only DifficultyViewHolder.
        val viewHolder = holder as (DifficultyViewHolder)
        val difficulty = difficultyList!![position]
        viewHolder.getBlockCountView().text = difficulty.blockCount.toString()
        // Reset on every bind, since a recycled row can move to a new position.
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.difficulty_item, parent, false)
        return DifficultyViewHolder(view)
    }

    private inner class DifficultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val blockCountView: TextView = itemView.findViewById(R.id.block_count)

        internal fun getBlockCountView(): TextView {
            return blockCountView
        }
    }

    /**
     * Runs after the property initializers above set both fields to null, so the list and listener
     * are in place before any adapter call. The list is a separate copy, so later additions or
     * removals in Difficulty.allDifficulty do not appear here.
     */
    init {
        this.itemClickListener = itemClickListener
        this.difficultyList = ArrayList()
        this.difficultyList!!.addAll(Difficulty.allDifficulty)
    }
}
