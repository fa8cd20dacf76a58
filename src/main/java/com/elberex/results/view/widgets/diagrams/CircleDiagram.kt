/*
 * Draws a grey circle for the total and, centred inside it, a coloured circle whose area is the
 * user's share of the total. setValues only stores the two numbers; build() computes the share and
 * requests a redraw.
 */
package com.elberex.results.view.widgets.diagrams

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Two circles: the total time, and inside it the user's time in proportion. */
class CircleDiagram @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var total = 0f
    private var user = 0f
    private var share = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setValues(total: Float, user: Float) {
        this.total = total
        this.user = user
    }

    fun build() {
        // With no positive total, any positive user value fills the whole circle. Otherwise the
        // ratio is clamped to 0..1.
        share = if (total > 0) (user / total).coerceIn(0f, 1f) else if (user > 0) 1f else 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.color = Color.LTGRAY
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = Color.rgb(0x2f, 0x6f, 0xc0)
        // The radius scales with the square root, so the area matches the share: a share of 0.25
        // gives half the outer radius.
        canvas.drawCircle(width / 2f, height / 2f, radius * Math.sqrt(share.toDouble()).toFloat(), paint)
    }
}
