/*
 * Holds the points earned alongside the maximum points, both as integers.
 */
package com.elberex.core.data

class PointsFromMaxPointsComponent(val earnPoints: Int, val maxPoints: Int)
