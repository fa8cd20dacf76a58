/*
 * Holds a like count and an integer liked value, both immutable.
 */
package com.elberex.core.data

class LikeComponent(val likes: Int, val liked: Int)
