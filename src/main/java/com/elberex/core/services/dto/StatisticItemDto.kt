/*
 * Server form of a view statistic; viewed arrives as an Int, not a Boolean.
 */
package com.elberex.core.services.dto

@Suppress("PropertyName")
class StatisticItemDto(val viewed: Int, val view_date: Long)
