package com.elberex.rating.services.dtos

import com.elberex.core.data.Category
import com.elberex.core.data.RewardDto
import com.google.gson.annotations.SerializedName

/** A user's rating with the badges and the materials, grouped in categories, that gave the points. */
class UserRatingResponse(
    val user: RatingUserDto,
    val badges: List<RewardDto>?,
    @SerializedName("badge_categories") val badgeCategories: List<Category>?,
    val categories: List<MaterialsCategoryDto>?
)
