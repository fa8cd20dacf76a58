package com.elberex.core.screens.videoplayer.video_quality

/**
 * Video qualities from lowest to highest; the name is what gets stored.
 */
enum class Quality {
    SD, HD
}
