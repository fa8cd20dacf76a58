package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image

/**
 * A video of the discover widget; views, likes and liked (1 = liked by the user) change locally
 * when the user likes it.
 */
class DiscoverItem(
    val id: Int,
    val name: String,
    val image: Image?,
    var views: Int,
    var likes: Int,
    var liked: Int
)
