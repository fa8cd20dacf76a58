/*
 * Holds view and like counts as two immutable integers.
 */
package com.elberex.core.data

class MaterialVideoData(val views: Int, val likes: Int)
