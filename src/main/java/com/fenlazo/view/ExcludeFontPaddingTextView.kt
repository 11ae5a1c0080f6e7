/*
 * Text view that turns off font padding when it is built and wraps every non-null text in a
 * SpannableStringBuilder. That builder carries a TextBoundsSpan over the whole text, built from
 * the glyph bounds the current paint measures for it.
 */
package com.fenlazo.view

import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

open class ExcludeFontPaddingTextView : AppCompatTextView {
    //region Init
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        includeFontPadding = false
    }
    //endregion

    final override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var resultText: CharSequence? = null
        // Null text is passed to the superclass as null, with no span.
        if (text != null) {
            val bounds = Rect()
            val textPaint = paint
            // Bounds come from the paint as it is at the moment the text is set.
            textPaint.getTextBounds(text.toString(), 0, text.length, bounds)
            resultText = SpannableStringBuilder(text)
            resultText.setSpan(TextBoundsSpan(this, bounds), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        super.setText(resultText, type)
    }
}
