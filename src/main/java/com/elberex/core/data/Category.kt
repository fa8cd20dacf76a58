package com.elberex.core.data

import java.io.Serializable

/**
 * A category of rewards (badges) with the scores the user earned in it.
 */
class Category(val id: Int, val name: String?, val scores: Int) : Serializable
