package com.elberex.rating.services.dtos

import com.elberex.core.data.api.Image

/** A user's line in the rating. */
class RatingUserDto(
    val id: Int,
    val name: String,
    val image: Image?,
    val order: Int,
    val points: Int
)
