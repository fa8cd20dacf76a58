/*
 * Draws a gauge as a thick arc with round caps: a grey 270-degree track, and over it a coloured
 * part whose sweep is the current value's share of the maximum. The setters only store values, so
 * build() must be called afterwards to compute the share and request a redraw.
 */
package com.elberex.results.view.widgets.diagrams

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** An arc of 270 degrees filled in the share of the current value in the maximum. */
class ArcDiagram @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var maxValue = 0f
    private var currentValue = 0f
    private var share = 0f
    /**
     * A stroke width of 10 dp in pixels, also used to inset the arc's bounds.
     */
    private val stroke = 10 * resources.displayMetrics.density
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }

    fun setMaxValue(value: Float) {
        maxValue = value
    }

    fun setMaxValue(value: Int) = setMaxValue(value.toFloat())

    fun setCurrentValue(value: Float) {
        currentValue = value
    }

    fun setCurrentValue(value: Int) = setCurrentValue(value.toFloat())

    fun build() {
        // The share is clamped to 0..1 and is 0 when the maximum is not positive. For example, max
        // 200 and current 50 give 0.25, so the fill sweeps 67.5 degrees.
        share = if (maxValue > 0) (currentValue / maxValue).coerceIn(0f, 1f) else 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by the stroke width keeps the thick stroke and its round caps inside the view.
        rect.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.LTGRAY
        // Angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves the
        // gap at the bottom.
        canvas.drawArc(rect, 135f, 270f, false, paint)
        paint.color = Color.rgb(0x2e, 0x9d, 0x5a)
        if (share > 0) canvas.drawArc(rect, 135f, 270f * share, false, paint)
    }
}
