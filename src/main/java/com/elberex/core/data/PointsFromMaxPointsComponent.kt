package com.elberex.core.data

class PointsFromMaxPointsComponent(val points: Int, val maxPoints: Int)
