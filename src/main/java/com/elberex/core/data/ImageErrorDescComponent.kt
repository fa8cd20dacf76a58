package com.elberex.core.data

import android.graphics.drawable.Drawable

/**
 * The drawable shown instead of an image that is missing or failed to load.
 */
class ImageErrorDescComponent(val stub: Drawable?)
