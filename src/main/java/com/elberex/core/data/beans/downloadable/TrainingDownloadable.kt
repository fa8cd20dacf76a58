package com.elberex.core.data.beans.downloadable

import com.elberex.downloadable.Downloadable

/**
 * A training to download in one quality (hd or sd): its shared files and the videos of that
 * quality.
 */
class TrainingDownloadable(
    private val id: Int,
    val hd: Boolean,
    private val sharedContent: List<Downloadable>,
    val videoContent: Downloadable?
) : Downloadable {

    override fun getId(): Int = id

    override fun getType(): String = "trainings"

    override fun getSize(): Long =
        (sharedContent + listOfNotNull(videoContent)).filter { it.neededForSizeCalculation() }.sumOf { it.size }

    override fun getUrl(): String? = null

    override fun getInnerContent(): List<Downloadable> = sharedContent + listOfNotNull(videoContent)

    override fun neededForSizeCalculation(): Boolean = false
}
