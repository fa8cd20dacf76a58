/*
 * Builds a FrameLayout that inflates an arrow layout as its only child when it is created. toggle
 * then flips the arrow inside between pointing one way and the other by setting its rotation to 0
 * or 180 degrees.
 */
package com.elberex.core.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.R

class ArrowImageVerticalView : FrameLayout {

    /**
     * Looked up lazily, so the search happens only after init has added the inflated layout.
     */
    private val arrow: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.arrow)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Runs in every constructor, after the superclass constructor.
     */
    init {
        init()
    }

    fun toggle() {
        // Any rotation other than exactly 180 becomes 180.
        arrow.rotation = if (arrow.rotation == 180f) 0f else 180f
    }

    private fun init() {
        // Inflated with no parent and then added, so the child gets the FrameLayout's default
        // layout params.
        inflate(context, R.layout.arrow_image_component_view, null)
            .also(::addView)
    }
}
