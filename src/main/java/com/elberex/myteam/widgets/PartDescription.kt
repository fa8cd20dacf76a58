package com.elberex.myteam.widgets

import androidx.annotation.ColorRes

/** One figure of a TeamDetailsView: its value over its title, in the colour given (0 keeps the default). */
class PartDescription(val value: String, val title: String, @ColorRes val color: Int)
