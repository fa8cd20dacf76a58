package com.elberex.core.screens.profile.progress.month_focus.adapter

/**
 * A dashboard item passed with a widget click; monthFocus is the item's entity type.
 */
open class PairData(val monthFocus: String)
