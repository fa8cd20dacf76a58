package com.elberex.profile.data

/**
 * A user's place and points in one rating.
 */
class UserRatings(val ratingId: Int, val userId: Int, val place: Int, val points: Int)
