/*
 * Loads one drag-and-drop interaction and stores its result as an offline statistic.
 * getInteraction finds the material by id, then the interaction inside it, and packs into a
 * ComponentData its id, title, required flag, a question with shuffled options, the company logo,
 * the points and a marker for an already finished attempt. If the material or the interaction is
 * missing, the returned ComponentData holds no components. saveStatistic writes through the same
 * compound provider, using the status strings that getInteraction checks.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Image
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProgramMaterialInteractionDndInteractor @Inject constructor(timeHandler: TimeHandler) : Interactor() {

    /**
     * Both collaborators come from the application's assembly, not from the injected constructor.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    /**
     * Captured once, when the interactor is constructed.
     */
    private val startTime: Long = timeHandler.getTime()

    suspend fun getInteraction(materialId: Int, interactionId: Int) = ComponentData().apply {
        // Only the first material returned for the id is used.
        compoundProvider.getMaterialByIds(materialId).firstOrNull()?.let { material ->
            material.interactions?.find {
                it.id == interactionId
            }?.let { mcqInteraction ->
                this += IdComponent(mcqInteraction.id)
                this += TitleComponent(mcqInteraction.name)
                if (mcqInteraction.isRequired) {
                    this += IsNecessarilyComponent
                }
                // Options become DndAnswers that keep their correct flag and are shuffled, so
                // their order can change on every call.
                this += ItemComponent(
                    DndQuestion(
                        mcqInteraction.id,
                        mcqInteraction.name,
                        mcqInteraction.options.map { DndAnswer(it.id, it.mcqAnswer, it.correct) }.shuffled()
                    )
                )
                // Falls back to an empty Image when the company has no logo.
                this += ImageComponent(configurationManager.getCompany().logo ?: Image())
                val statistic = material.statistic?.interactions?.firstOrNull {
                    it.id == interactionId
                }
                this += PointsComponent(material.pointsForDnd)
                // Only the statuses "completed" and "failure" set the marker; any other status, or
                // no matching statistic, leaves it unset.
                if (statistic != null && listOf("completed", "failure").contains(statistic.status)) {
                    this += HasStatisticComponent
                }
            }
        }
    }

    suspend fun saveStatistic(interactionId: Int, materialId: Int, correct: Boolean, points: Int, type: String, answers: List<InteractionAnswerOption>) {
        // correct true maps to "completed" and false to "failure"; the constructor takes
        // materialId before interactionId, the reverse of this method's parameters.
        compoundProvider.addInteractionOfflineStatistic(InteractionOfflineStatistic(materialId, interactionId, points, type, if (correct) "completed" else "failure", answers))
    }
}
