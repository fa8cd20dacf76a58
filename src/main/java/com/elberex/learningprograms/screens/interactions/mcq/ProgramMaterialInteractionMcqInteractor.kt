/*
 * Loads one interaction of a material from the local programs store and turns it into a
 * ComponentData bundle for the presenter. It also records a given answer as an offline statistic.
 * getInteraction is a suspend read that the presenter runs once when its view is created.
 * saveStatistic is a plain write that the presenter calls after the user checks an answer and only
 * if no final status is stored yet.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Image
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.screens.types.base.interactor.Interactor

class ProgramMaterialInteractionMcqInteractor : Interactor() {

    /**
     * Both dependencies are taken from the application assembly when the interactor is
     * constructed, not passed in.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * The question of a choice interaction with text or picture options; empty when not found.
     */
    suspend fun getInteraction(materialId: Int, interactionId: Int) = ComponentData().apply {
        // Only the first material returned for the id is used. A missing material or interaction
        // returns the bundle with no components, and the presenter then finds no question and
        // shows nothing.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return@apply
        val interaction = material.interactions?.find { it.id == interactionId } ?: return@apply
        this += IdComponent(interaction.id)
        this += TitleComponent(interaction.name)
        this += TypeStringComponent(interaction.type)
        // A marker component with no value: its presence alone makes the interaction required.
        if (interaction.isRequired) this += IsNecessarilyComponent
        val options: List<Item> = interaction.options.map {
            val image = it.imageAnswer
            // An option with an image becomes a picture answer and any other a text answer.
            // Correctness travels on each item, so the question can grade itself later.
            if (image != null) ImageAnswer(it.id, image, it.isCorrect) else McqAnswer(it.id, it.mcqAnswer, it.isCorrect)
        }
        // Multiple answers comes from the number of correct options. For example, two correct
        // options of four give true, while one correct option gives false, and so do none.
        this += ItemComponent(McqQuestion(interaction.id, interaction.name, options, interaction.options.count { it.isCorrect } > 1))
        // Uses an empty Image when the company has no logo. The presenter checks the image origin
        // before showing it.
        this += ImageComponent(configurationManager.getCompany().logo ?: Image())
        this += PointsComponent(material.pointsForMcq)
        // Marks the interaction as already answered when the material statistic holds a record for
        // it with either final status. A null statistic or a null interactions list yields false.
        if (material.statistic?.interactions?.any { it.id == interactionId && it.status in listOf("completed", "failure") } == true) {
            this += HasStatisticComponent
        }
    }

    /**
     * The status is "completed" for a correct answer and "failure" otherwise. The record keeps the
     * points it is given and the chosen option ids.
     */
    fun saveStatistic(interactionId: Int, materialId: Int, correct: Boolean, points: Int, type: String, answers: List<InteractionAnswerOption>) {
        compoundProvider.addInteractionOfflineStatistic(
            InteractionOfflineStatistic(materialId, interactionId, points, type, if (correct) "completed" else "failure", answers)
        )
    }
}
