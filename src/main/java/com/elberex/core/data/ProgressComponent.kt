package com.elberex.core.data

/**
 * Progress of an item: count out of max (percent, points or milliseconds of a video).
 */
class ProgressComponent(startTime: Float, endTime: Float) {

    var count: Float = startTime
    val max: Float = endTime

    constructor(count: Int, max: Int) : this(count.toFloat(), max.toFloat())
}
