package com.elberex.core.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * One arc of ArcSectorDiagram: its resolved colour and its share of the full circle.
 */
class SectorItem(context: Context, @ColorRes colorRes: Int, private val value: Float) {

    val color: Int = ContextCompat.getColor(context, colorRes)

    var degree: Float = 0f
        private set

    fun updateDegree(maxCount: Float) {
        degree = if (maxCount > 0) value / maxCount * 360f else 0f
    }
}
