package com.elberex.core.view.results_widget

/**
 * A like (liked = 1) or its removal (0) for the material id.
 */
class LikeDto(val id: Int, val liked: Int)
