/*
 * Builds the ComponentData of a choice interaction from LearnCompoundProvider: the question, its
 * material id, its points, and flags for mandatory and already completed. saveStatistic stores an
 * InteractionOfflineStatistic for the interaction and its material with the given scores.
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TrainingVideoTestMcqInteractor @Inject constructor(private val provider: LearnCompoundProvider) : Interactor() {

    /**
     * The question of a choice interaction with text or picture options; empty when not found.
     */
    fun getInteraction(id: Int) = ComponentData().apply {
        // An unknown id leaves the data empty.
        val interaction = provider.getInteraction(id) ?: return@apply
        val options: List<Item> = interaction.options.map {
            val image = it.imageAnswer
            // An option with a picture becomes an ImageAnswer; the others become text McqAnswers.
            if (image != null) ImageAnswer(it.id, image, it.isCorrect) else McqAnswer(it.id, it.answer, it.isCorrect)
        }
        // The last argument is true only when more than one option is correct: two correct gives
        // true, one gives false.
        this += ItemComponent(McqQuestion(interaction.id, interaction.name, options, interaction.options.count { it.isCorrect } > 1))
        this += ParentIdComponent(interaction.materialId)
        this += PointsComponent(interaction.scores)
        if (interaction.required) this += IsNecessarilyComponent
        // A missing statistic counts as not completed.
        if (interaction.interactionStatistic?.completed == true) this += HasStatisticComponent
    }

    fun saveStatistic(id: Int, materialId: Int, scores: Int) {
        provider.addInteractionStatistic(InteractionOfflineStatistic(id, materialId, true, scores))
    }
}
