/*
 * Builds the component tree for the interactions bottom sheet of one material. getInteractions
 * loads the material, sorts its video interactions by timestamp and turns each one into a
 * ComponentData row. A row is either locked or carries points, a status and a clickable marker,
 * based on the user's statistic. All rows are wrapped in one header ComponentData that holds the
 * material id, a count title and the list. Providers are fetched from the application assembly
 * when the interactor is constructed.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.InteractionIconProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class ListInteractionsInteractor : Interactor() {
    /**
     * Resolved from BaseApp when the instance is created, so the application must be set up before
     * this interactor is built.
     */
    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    private val stringProvider: LearningProgramStringProvider = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramStringProvider::class.java)

    private val interactionIconProvider: InteractionIconProvider = BaseApp
        .getApplication()
        .assembly
        .getInstance(InteractionIconProvider::class.java)

    private val userStorage: UserStorage = BaseApp
        .getApplication()
        .assembly
        .getInstance(UserStorage::class.java)


    suspend fun getInteractions(materialId: Int): List<ComponentData> {
        // Only the first material returned for the id is used; when none is found, the method
        // falls through and returns an empty list.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        if (material != null) {
            val interactions: ArrayList<ProgramMaterialVideoInteraction>? = material.interactions
            val statistic: List<InteractionStatistic> =
                material.statistic?.interactions ?: emptyList()
            // Numbering follows the sorted order, so timestamps 40 and 10 become rows "1." for 10
            // and "2." for 40. Null interactions give an empty row list.
            val interActionsData = interactions?.sortedBy { it.timestamp }?.mapIndexed { index, interaction ->
                val componentData = ComponentData()
                // Statistics are matched to an interaction by id, and the first match wins.
                val interactionStatistic =
                    statistic.firstOrNull { interactionStatistic ->
                        interactionStatistic.id == interaction.id
                    }

                componentData += TitleComponent(
                    String.format("%d. %s", index + 1, interaction.name)
                )
                componentData += TypeStringComponent(interaction.type)
                componentData += ImageErrorComponent(
                    interactionIconProvider.getIconLight(interaction.type)
                )
                // The statistic duration marks how far the video was watched; when it is null it
                // counts as 0, which locks every interaction with a positive timestamp.
                val lastVideoTimeForSkipped =
                    material.statistic?.duration ?: 0L
                // Interactions beyond the watched part of the video stay locked unless skipping is allowed
                if (interaction.timestamp > lastVideoTimeForSkipped && !userStorage.user.isAllowSkipMaterials) {
                    // The comparison is strict: with duration 120, timestamp 150 is locked but 120
                    // is not. Locked rows get no ClickableComponent, points or status.
                    componentData += IsLockComponent
                    componentData += DescriptionComponent(stringProvider.getLockedDescription())
                } else {
                    interactionStatistic?.let { stat ->
                        val points = when (interaction.type) {
                            "mcq", "select_image" -> material.pointsForMcq
                            "dnd" -> material.pointsForDnd
                            else -> 0
                        }
                        // Types other than mcq, select_image and dnd score 0 points, so they get
                        // no points description.
                        if (points > 0) {
                            componentData += DescriptionComponent(
                                stringProvider.getPointsFromPointsText(stat.points, points)
                            )
                        }
                        val examStatus = arrayListOf(
                            "failure",
                            "completed"
                        )
                        // Any status other than completed or failure adds no StatusComponent.
                        if (stat.status in examStatus) {
                            componentData += StatusComponent(
                                *arrayOf(
                                    if (stat.status == "completed") StatusMaterial.SUCCESS else StatusMaterial.FAILURE
                                )
                            )
                        }
                    }
                    componentData += ClickableComponent()
                }
                // Every row carries its interaction id, locked or not.
                componentData += IdComponent(
                    interaction.id
                )
                componentData
            } ?: emptyList()
            val componentData = ComponentData()
            componentData += IdComponent(materialId)
            // The count comes from the unsorted interactions list; it matches the number of rows
            // because mapIndexed keeps one row per item.
            componentData += TitleComponent(
                stringProvider.getCountMaterials(
                    interactions?.size
                        ?: 0
                )
            )
            componentData += ListComponent(
                interActionsData
            )
            // The result is a single header element; the rows live inside its ListComponent.
            return listOf(componentData)
        }
        return emptyList()
    }
}
