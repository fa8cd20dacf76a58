/*
 * Draws a ring made of a full background circle with coloured arcs on top, laid clockwise from the
 * top. setValues passes each SectorItem through updateDegree with the current maxCount, so
 * setMaxCount only affects later setValues calls. It then either reveals the whole ring by setting
 * progressCircle to 360, or animates progressCircle from 0 to 360 so that onDraw reveals the arcs
 * gradually. onLayout fixes the drawing rectangle, and onDraw cuts the arcs off at progressCircle.
 */
package com.elberex.core.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.elberex.core.R

import kotlin.math.min

/**
 * Диаграмма в виде кольца, состоящего из цветных дуг
 */
class ArcSectorDiagram : View {

    /**
     * Single stroke paint shared by every draw; onDraw sets its colour again for the background
     * and for each sector.
     */
    private lateinit var circlePaint: Paint
    /**
     * Rectangle for the centre line of the stroke, inset by half the ring width so the whole
     * stroke stays inside the padding.
     */
    private val circleRect = RectF()
    private var circleDecorate = false
    /**
     * Holds a colour resource id, not a colour value; onDraw resolves it through ContextCompat.
     */
    private var backgroundColorDiagram = R.color.appointed
    private var partOfArc: List<SectorItem> = emptyList()
    /**
     * Used as the divisor scale in updateDegree; setMaxCount accepts only positive values.
     */
    private var maxCount: Float = 100f
    /**
     * Degrees of the ring revealed so far, from 0 to 360; onDraw stops drawing arcs at this angle.
     */
    private var progressCircle: Float = 0f
    /**
     * Stays 0 when the view is built without attrs, because only initAttr assigns it and
     * halfRingWidth.
     */
    private var ringWidth: Int = 0
    private var halfRingWidth: Float = 0f

    /**
     * One animator reused by every animateArcs call, which cancels it before reconfiguring.
     */
    private val animator = ValueAnimator()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }


    private fun initAttr(attrs: AttributeSet?) {
        if (attrs != null) {
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ArcSectorDiagram, 0, 0
            ).apply {
                try {
                    circleDecorate = getBoolean(
                        R.styleable.ArcSectorDiagram_circleDecorate,
                        false
                    )
                    backgroundColorDiagram = getResourceId(
                        R.styleable.ArcSectorDiagram_arcBackgroundColor,
                        R.color.appointed
                    )
                    // The default is 24dp converted to pixels, e.g. 48 px at density 2, which
                    // gives halfRingWidth 24.
                    ringWidth = getDimensionPixelSize(
                        R.styleable.ArcSectorDiagram_ringWidth,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            context.resources.displayMetrics
                        ).toInt()
                    )
                    halfRingWidth = ringWidth / 2f
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun init(attrs: AttributeSet?) {

        // Must run before the paint is set up, because the stroke width reads ringWidth.
        initAttr(attrs)

        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        circlePaint = Paint()
        circlePaint.color = ContextCompat.getColor(context, R.color.highEmphasisLight)
        circlePaint.strokeWidth = ringWidth.toFloat()
        circlePaint.strokeCap = Paint.Cap.BUTT
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Both the horizontal and the vertical extent use measuredWidth, so the ring is a square
        // sized by the width; e.g. width 200, no padding, half width 24 gives 24..176 and a radius
        // of 76.
        circleRect.set(
            paddingLeft + halfRingWidth,
            paddingTop + halfRingWidth,
            measuredWidth.toFloat() - paddingRight - halfRingWidth,
            measuredWidth.toFloat() - paddingBottom - halfRingWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background circle is always drawn in full, whatever the progress.
        circlePaint.color = ContextCompat.getColor(context, backgroundColorDiagram)
        canvas.drawCircle(
            circleRect.centerX(),
            circleRect.centerY(),
            circleRect.width() / 2,
            circlePaint
        )

        //рисует дуги
        var oldDegree = 0f
        var startAngle = 0f
        for (item in partOfArc) {
            circlePaint.color = item.color
            // Caps the sector at the angle still revealed; e.g. sectors 90 and 180 at progress 200
            // draw 90, then min(180, 110) = 110.
            val localDegree = min(item.degree, progressCircle - oldDegree)
            if (localDegree > 0) {
                canvas.drawArc(
                    circleRect,
                    startAngle + ANGLE_DISPLACEMENT,
                    localDegree + 1f,
                    false,
                    circlePaint
                )
            }
            // Advances by the full sector even when only part of it was drawn.
            startAngle += item.degree
            // A sector that is only partly revealed is the last one drawn.
            if (item.degree > progressCircle - oldDegree) {
                break//Дальше не рисуем
            }
            oldDegree += item.degree
        }
    }

    fun setMaxCount(maxCount: Float) {
        if (maxCount > 0) {
            this.maxCount = maxCount
        }
    }

    fun setValues(sectors: List<SectorItem>, smoothDrawing: Boolean) {
        // map returns the same items after updateDegree, so onDraw reads degree from these
        // objects.
        val divide = sectors.map { it.updateDegree(maxCount); it }
        partOfArc = divide
        if (smoothDrawing) {
            progressCircle = 0f
            animateArcs()
        } else {
            progressCircle = 360f
            invalidate()
        }
    }

    private fun animateArcs() {
        animator.cancel()
        animator.interpolator = DecelerateInterpolator()
        // Sums the degrees truncated to whole numbers.
        val sum = partOfArc.fold(0) { acc, item ->
            acc + item.degree.toInt()
        }.toLong()
        // Fewer total degrees give a longer run: a sum of 360 gives 1000 ms and 180 gives 2000 ms;
        // a sum of 0 gives 0 ms.
        val duration = if (sum > 0) 360000L / sum else 0L
        animator.duration = duration
        animator.setFloatValues(0f, 360f)
        // Clears the old listener so repeated calls don't stack updates.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            progressCircle = it.animatedValue as Float
            postInvalidate()
        }
        animator.start()
    }

    companion object {
        /**
         * Moves the start from the 3 o'clock position to 12 o'clock.
         */
        private const val ANGLE_DISPLACEMENT = -90
    }

}
