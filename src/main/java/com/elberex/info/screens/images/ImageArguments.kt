package com.elberex.info.screens.images

import com.elberex.screens.ScreenArguments

/**
 * The local path of the image file to show.
 */
class ImageArguments(val path: String) : ScreenArguments
