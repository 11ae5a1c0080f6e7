/*
 * RecyclerView adapter that shows CJPiece items, each in a layout_edit_piece_item row holding an
 * EditPieceFlickerImageView. Binding resets alpha, sets the piece bitmap and rotation, and tags
 * the view with its piece so handlers can recover it. setItems swaps the whole list and rebinds
 * every row.
 */
package com.cj.business.game.edit.widget

import com.cj.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cj.common.model.jigsaw.CJPiece

/**
 * 编辑区小块列表适配器。
 */
class EditPieceAdapter(initialItems: ArrayList<CJPiece>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<CJPiece> = initialItems

    fun setItems(newItems: ArrayList<CJPiece>) {
        // The list is kept by reference, so later changes to newItems appear on the next bind.
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every row shares one view type, so each holder is a PieceViewHolder and the cast in
     * onBindViewHolder holds.
     */
    override fun getItemViewType(position: Int): Int = 9999

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as EditPieceAdapter.PieceViewHolder
        val piece = items[position]
        // Alpha is reset on every bind so a recycled view always starts fully opaque.
        viewHolder.getPieceView().setAlpha(1.0f)
        viewHolder.getPieceView().setImageBitmap(piece.getBitmap())
        viewHolder.getPieceView().setPieceRotation(piece.getRotate() * 1.0f)
        viewHolder.getPieceView().setTag(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PieceViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_piece_item, parent, false),
        )
    }

    private class PieceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val pieceView: EditPieceFlickerImageView =
            itemView.findViewById(R.id.pieceView)

        fun getPieceView(): EditPieceFlickerImageView = pieceView
    }
}
