/*
 * Applies Glide's corner rounding only when the radius is positive and otherwise returns the
 * bitmap untouched. The radius feeds the disk cache key, equals and hashCode, so transformations
 * with the same radius count as the same.
 */
package com.elberex.core.view

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners of the loaded bitmap by radiusPx; a radius of 0 or less leaves it as it is.
 */
class RoundedCornersWithCondition(private val radiusPx: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (radiusPx > 0) TransformationUtils.roundedCorners(pool, toTransform, radiusPx) else toTransform

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the class id followed by the radius, so a radius of 8 adds "8" to the id and
        // results for different radii stay apart on disk.
        messageDigest.update("$ID$radiusPx".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is RoundedCornersWithCondition && other.radiusPx == radiusPx

    override fun hashCode() = ID.hashCode() + radiusPx

    companion object {
        private const val ID = "com.elberex.core.view.RoundedCornersWithCondition"
    }
}
