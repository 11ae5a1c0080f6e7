/*
 * Image view whose height is always 1.333 times its width, whatever height the layout asks for;
 * for example, a width of 300 px gives 399 px.
 */
package com.cj.business.main

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

class OnlineActivityImageView(context: Context?, attributeSet: AttributeSet?) :
    AppCompatImageView(context!!, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, (size.toDouble() * 1.333).toInt())
    }
}
