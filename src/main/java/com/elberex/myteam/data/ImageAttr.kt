package com.elberex.myteam.data

import java.io.Serializable

/**
 * How a material's image is shown in a header: its placeholder icon and the width to height ratio.
 */
class ImageAttr(val placeholder: Int, val ratio: Float) : Serializable
