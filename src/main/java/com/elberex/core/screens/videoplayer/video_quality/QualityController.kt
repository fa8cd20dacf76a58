/*
 * Picks the video quality to play from a cached choice, a user preference kept in the key-value
 * store, and a map of qualities available for the current video with their downloaded flags. The
 * saved preference counts only when it is a key of that map, so the map should be set before
 * qualities are read. Otherwise the first available key is used, or SD when the map is empty.
 */
package com.elberex.core.screens.videoplayer.video_quality

import com.elberex.core.screens.videoplayer.video_quality.Quality.HD
import com.elberex.core.screens.videoplayer.video_quality.Quality.SD
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject

class QualityController @Inject constructor(private val keyValueStore: KeyValueStore) {

    private var quality: Quality? = null
    private val availableQuality: HashMap<Quality, Boolean> = HashMap()
    private val qualityAscList: Array<Quality> = arrayOf(SD, HD)
    private val defaultQuality: Quality = qualityAscList.first()

    /**
     * Caches the user quality on first read; the cache holds until setQuality or clearQuality
     * changes it.
     */
    fun getCurrentQuality(): Quality = quality ?: getUserQuality().also {
        quality = it
    }

    fun getUserQuality(): Quality {
        // Quality.valueOf throws if the stored name matches no constant.
        val savedQuality = keyValueStore.getString(VIDEO_QUALITY_BY_USER, defaultQuality.name)
                .let(Quality::valueOf)

        return if (isAvailable(savedQuality)) {
            savedQuality
        } else {
            // HashMap key order is undefined, so which available quality is picked here is not
            // fixed.
            availableQuality.keys.firstOrNull() ?: defaultQuality
        }
    }

    /**
     * Prefers the lowest downloaded quality, SD before HD; with none downloaded it falls back to
     * the user quality.
     */
    fun getDownloadedQuality(): Quality = qualityAscList.firstOrNull(::isDownloaded)
            ?: getUserQuality()

    fun setQuality(quality: Quality) {
        this.quality = quality
    }

    fun setQualityByUser(quality: Quality) {
        setQuality(quality)
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, quality.name)
    }

    fun clearQuality() {
        quality = null
        // Stores SD, the default, instead of removing the preference.
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, SD.name)
    }

    fun setDownloadedQualityMap(qualityMap: Map<Quality, Boolean>) {
        availableQuality.clear()
        availableQuality.putAll(qualityMap)
    }

    fun isAvailable(quality: Quality) = quality in availableQuality

    fun isDownloaded(quality: Quality) = quality in availableQuality && availableQuality[quality] == true

    companion object {
        private const val VIDEO_QUALITY_BY_USER: String = "video_quality_by_user"
    }
}
