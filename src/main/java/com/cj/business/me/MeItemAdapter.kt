/*
 * Feeds the user's puzzle images into a RecyclerView and falls back to a single placeholder row
 * when there are none. Rows are CJImage objects or an Int view-type marker, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on that type. The adapter is the click and
 * long-click listener for every thumbnail and finds the image through the view's tag. A click
 * routes to the difficulty, finish or edit screen depending on the image's state, and a long click
 * offers deletion.
 */
package com.cj.business.me

import com.cj.R
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cj.App
import com.cj.business.game.edit.EditCanvasMetrics
import com.cj.business.game.edit.EditCanvasMetrics.EditInitListener
import com.cj.common.ActivityNavigation
import com.cj.common.dialog.DeleteImageDialog
import com.cj.common.model.jigsaw.CJImage
import com.cj.common.widget.image.ThumbnailView
import app.util.LoadingDialogHelper
import app.util.ToastHelper

// View types: 9000 is an image item, 9002 is the empty placeholder
internal class MeItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Holds CJImage entries or, when there are none, the single Int marker 9002.
     */
    private val items = ArrayList<Any>()

    fun setItems(list: List<CJImage>) {
        items.clear()
        items.addAll(list)
        // An empty input yields one placeholder row, so getItemCount returns 1 rather than 0 and
        // the empty view shows.
        if (items.size == 0) {
            items.add(9002)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is CJImage) {
            9000
        } else {
            items[position] as Int
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            9000 -> {
                val imageHolder = holder as ImageViewHolder
                val image = items[position] as CJImage
                imageHolder.thumbnailView.setTouchAnimation(true)
                imageHolder.thumbnailView.getInnerView()?.disableLeftTopCornersBitmap()
                imageHolder.thumbnailView.loadThumbImage(image)
                // The tag carries the image to onClick and onLongClick, which read it back with a
                // cast.
                imageHolder.thumbnailView.tag = image
                imageHolder.thumbnailView.setOnClickListener(this)
                imageHolder.thumbnailView.setOnLongClickListener(this)
            }
            9002 -> {
                val emptyHolder = holder as EmptyViewHolder
                val lp = emptyHolder.itemView.layoutParams
                // 70% of the real screen height
                val context = App.getInstance()!!
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                windowManager.defaultDisplay.getRealMetrics(metrics)
                // For example, a real height of 2400 px gives a placeholder 1680 px tall. Real
                // metrics include the system bars.
                lp.height = (metrics.heightPixels * 0.7f).toInt()
                emptyHolder.itemView.layoutParams = lp
                emptyHolder.iconView.setImageResource(R.drawable.create_empty_icon)
                emptyHolder.tipText.setText(R.string.me_create_empty_tip)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 9000) {
            ImageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_me_item, parent, false)
            )
        } else {
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_me_item_empty, parent, false)
            )
        }
    }

    override fun onClick(view: View) {
        val image = view.tag as CJImage
        // Uses the view's context when it is an Activity; otherwise it unwraps one level of
        // ContextWrapper. A context that is neither an Activity nor a wrapper fails the cast.
        val activity = if (view.context is Activity) {
            view.context as Activity
        } else {
            val cw = view.context as ContextWrapper
            if (cw.baseContext is Activity) {
                cw.baseContext as Activity
            } else {
                null
            }
        }
        // With no fixed data, the image goes to difficulty selection. A finished image opens the
        // finish screen. Otherwise its difficulty files are checked and loaded before editing.
        if (image.fixed.isNullOrEmpty()) {
            ActivityNavigation.startDifficultyActivity(activity!!, image, "mine")
        } else {
            if (image.isFinished) {
                ActivityNavigation.startFinishActivity(activity!!, image , "mine")
            } else {
                // The loading dialog is dismissed on each of the three outcomes below: load
                // success, load failure and missing difficulty files. Each failure shows its own
                // toast.
                LoadingDialogHelper.showDialog(activity!!, false)
                EditCanvasMetrics.ensureDifficultyFiles(image, object : EditInitListener {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            EditCanvasMetrics.loadAsync(image, object : EditInitListener {
                                override fun onResult(success: Boolean) {
                                    LoadingDialogHelper.dismissDialog()
                                    if (success) {
                                        ActivityNavigation.startEditActivity(activity, image, "mine")
                                    } else {
                                        ToastHelper.show(R.string.image_data_damaged, Toast.LENGTH_SHORT)
                                    }
                                }
                            })
                        } else {
                            LoadingDialogHelper.dismissDialog()
                            ToastHelper.show(R.string.puzzle_damage, Toast.LENGTH_SHORT)
                        }
                    }
                })
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        val image = view.tag as CJImage
        val activity = if (view.context is Activity) {
            view.context as Activity
        } else {
            val cw = view.context as ContextWrapper
            if (cw.baseContext is Activity) {
                cw.baseContext as Activity
            } else {
                null
            }
        }
        // Deleting posts JigsawImageDeletedFinishEvent, which takes the image off the lists.
        DeleteImageDialog(activity!!, image) {
            image.deleteAllData()
        }.show()
        // Returning true consumes the long press, so onClick does not also fire.
        return true
    }

    /**
     * 绑定视图
     */
    private class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ThumbnailView = itemView.findViewById(R.id.image)
    }

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipText: TextView = itemView.findViewById(R.id.tipTv)
        val iconView: ImageView = itemView.findViewById(R.id.iconIV)
    }
}
