package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData

/**
 * Groups of the categories list: the two built-in catalogues (favourites and screenshots) come
 * first as one group, the loaded categories follow as another.
 */
fun ComponentData.shadowFilter(position: Int): Boolean = position == 0 || position == 2
