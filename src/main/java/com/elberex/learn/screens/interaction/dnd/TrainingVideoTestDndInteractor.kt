/*
 * Loads an interaction by id through LearnCompoundProvider and turns it into a ComponentData
 * bundle of components. It can also store a completed statistic for an interaction through the
 * same provider. If no interaction is found, an empty ComponentData is returned rather than null.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class TrainingVideoTestDndInteractor : Interactor() {

    /**
     * Resolved from the application's assembly once per interactor instance.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    suspend fun getInteraction(id: Int): ComponentData {
        val interaction: Interaction? = compoundProvider.getInteraction(id)
        var result = ComponentData()
        if (interaction != null) {
            result = ComponentData()

            result+= IdComponent(interaction.id)
            result+= ParentIdComponent(interaction.materialId)
            result+= TitleComponent(interaction.name)
            // This flag component is added only for required interactions, so its absence means
            // the interaction is optional.
            if(interaction.required){
                result+= IsNecessarilyComponent
            }
            // Each answer's id is its hashCode, and the list is shuffled on every load.
            // Correctness travels with each answer rather than with its position.
            result+= ItemComponent(DndQuestion(interaction.id, interaction.name,
                    interaction.dndAnswers.map { answer -> DndAnswer(answer.hashCode(), answer.answer, answer.correct) }.shuffled()))
            result+= PointsComponent(interaction.scores)
            // HasStatisticComponent is added only when a statistic exists and is marked completed;
            // a null or incomplete statistic adds nothing.
            interaction.interactionStatistic?.let { if(it.completed) { result+= HasStatisticComponent} }
        }
        return result
    }

    /**
     * Stores the interaction as completed, passing true, together with its material id and the
     * given scores.
     */
    fun saveStatistic(id: Int, materialId: Int, scores: Int) {
        compoundProvider.addInteractionStatistic(InteractionOfflineStatistic(id, materialId, true, scores))
    }
}
