package com.elberex.myteam.data

import com.elberex.core.data.api.Image
import java.io.Serializable

/**
 * The header of an answers screen: the material's name, its three figures (left, center, right),
 * its image and the date it was taken.
 */
class HeaderData(
    val name: String?,
    val left: String,
    val center: String,
    val right: String,
    val image: Image?,
    val isShowingImage: Boolean,
    val attr: ImageAttr?,
    val scores: Int,
    val maxScores: Int,
    val turns: Int,
    val date: String?
) : Serializable
