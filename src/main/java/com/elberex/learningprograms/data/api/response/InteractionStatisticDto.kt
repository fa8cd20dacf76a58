/*
 * An interaction's statistic from the API; every field except id may be absent.
 */
package com.elberex.learningprograms.data.api.response

class InteractionStatisticDto(
    val id: Int,
    val type: String?,
    val status: String?,
    val points: Int?,
    val duration: Long?
)
