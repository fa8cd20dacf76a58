/*
 * Frame layout whose measured height is derived from the width it is given.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RatioFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
    defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyle, defStyleRes) {
    // Height always follows the width at a 16:9 ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // A width of 1600 px gives a height of 900, with the float result truncated by toInt.
        val width = (MeasureSpec.getSize(widthMeasureSpec).toFloat() * 9f / 16f).toInt()
        // The height reuses the width's measure mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
