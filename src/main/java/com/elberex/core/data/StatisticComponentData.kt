/*
 * Pairs the user's duration and points with the matching totals.
 */
package com.elberex.core.data

class StatisticComponentData(val userDuration: Long, val duration: Long, val userPoints: Int, val allPoints: Int)
