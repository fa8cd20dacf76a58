package com.elberex.core.view

import androidx.annotation.ColorRes

/**
 * A sector kept in data before a view context exists; turn it into a SectorItem to draw it.
 */
class SectorItemWithoutContext(@ColorRes val colorRes: Int, val value: Float)
