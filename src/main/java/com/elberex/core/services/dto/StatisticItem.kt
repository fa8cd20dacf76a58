package com.elberex.core.services.dto

import java.io.Serializable

/**
 * Whether a file of a material was viewed, and when (seconds).
 */
class StatisticItem(val viewed: Boolean, val viewDate: Long) : Serializable
