/*
 * Player view for discover videos: the shared ExoPlayer video view, used unchanged.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.core.screens.videoplayer.ExoPlayerVideoView
import javax.inject.Inject

class DiscoverVideoAndroidView @Inject constructor() : ExoPlayerVideoView<DiscoverVideoAndroidView, DiscoverVideoPresenter>()
