/*
 * Builds a material's interaction rows from the compound provider. Each interaction becomes a
 * component bundle with its id, name, type, earned score, and flags for done and locked.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InteractionsInteractor @Inject constructor(private val provider: LearnCompoundProvider) : Interactor() {

    /**
     * Unknown material gives an empty name.
     */
    fun getMaterialName(materialId: Int): String = provider.getMaterial(materialId)?.name ?: ""

    /**
     * The interactions of a material in the order of the video; one is locked until the video is
     * watched up to it.
     */
    fun getInteractions(trainingId: Int, materialId: Int, isAvailable: Boolean): List<ComponentData> {
        // The material's stored duration is multiplied by 1000 before it is compared with
        // interaction timestamps. A duration of 90 gives 90000, so an interaction at 120000 is
        // locked and one at 60000 is not. With no entry, every interaction with a positive
        // timestamp is locked.
        val watchedMs = (provider.getMaterialDurations(trainingId)[materialId] ?: 0L) * 1000
        // Keeps only this material's interactions, in timestamp order.
        return provider.getInteractions(trainingId).filter { it.materialId == materialId }.sortedBy { it.timestamp }.map {
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.name)
                this += TypeStringComponent(it.type)
                // Without a statistic the score is 0.
                this += PointsComponent(it.interactionStatistic?.userScores ?: 0)
                if (it.interactionStatistic?.completed == true) this += HasStatisticComponent
                // Locked when the material is unavailable as a whole, or when the watched position
                // has not reached it yet.
                if (!isAvailable || watchedMs < it.timestamp) this += IsLockComponent
            }
        }
    }
}
