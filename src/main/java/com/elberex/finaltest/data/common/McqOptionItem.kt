package com.elberex.finaltest.data.common

import com.elberex.core.data.api.Image

/**
 * One option of an answered question: its picture or text, whether it is right and whether the
 * user picked it.
 */
class McqOptionItem(
    val image: Image?,
    val answer: String?,
    val isCorrect: Boolean,
    val id: Int,
    val selected: Boolean
)
