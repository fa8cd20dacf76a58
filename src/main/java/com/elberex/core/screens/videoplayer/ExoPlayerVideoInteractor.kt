package com.elberex.core.screens.videoplayer

import com.elberex.screens.types.base.interactor.Interactor

/**
 * Base interactor of the video screens; each screen adds how its video is found and recorded.
 */
open class ExoPlayerVideoInteractor : Interactor()
