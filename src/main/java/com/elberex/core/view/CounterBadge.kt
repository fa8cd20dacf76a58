/*
 * Count badge whose text and visibility follow the count property.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.R

/**
 * Round badge with a count of new items; it hides itself while the count is 0.
 */
class CounterBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var count: Int = 0
        set(value) {
            field = value
            // Counts above 99 read "99+"; e.g. 150 reads "99+" and 7 reads "7".
            text = if (value > 99) "99+" else value.toString()
            // Zero and negative counts use GONE, so the badge takes no space.
            visibility = if (value > 0) View.VISIBLE else View.GONE
        }

    init {
        setTextColor(0xFFFFFFFF.toInt())
        textSize = 11f
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.core3_shape_badge)
        val padding = (resources.displayMetrics.density * 4).toInt()
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2)
        // Keeps short counts at least five base paddings wide, e.g. 40 px at density 2.
        minWidth = padding * 5
        // Going through the setter shows "0" and hides the badge from the start.
        count = 0
    }
}
