/*
 * An image view whose measured height is half its width, with the width taken from the width
 * spec's size whatever its mode. A 600 px spec measures 600 by 300, regardless of the height spec.
 */
package com.cj.business.story.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class StoryThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(
    context, attrs
) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = (measuredWidth / 2f).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }


}
