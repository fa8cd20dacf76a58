package com.elberex.profile.data

/**
 * The ratings the user takes part in.
 */
class RatingsDto(val ratings: List<Rating>) {
    class Rating(val id: Int, val name: String)
}
