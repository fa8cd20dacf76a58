package com.elberex.myteam.data.beans

import java.io.Serializable

/**
 * A material given to the team, with how many of them it was given to, passed and failed it.
 */
data class MaterialListBean(
    val id: Int,
    val type: String,
    val name: String,
    val allCount: Int,
    val passed: Int,
    val failed: Int
) : Serializable
