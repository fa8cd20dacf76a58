/*
 * Turns the locally stored learning statistics into the payload sent to the server. Material
 * statistics are grouped by training and interactions by material up front, so each training entry
 * can assemble its section tree with map lookups. SCORM records are sent together with offline
 * copies carrying their last attempt, and final test results are rebuilt as Gson JSON arrays.
 * Viewed ids and deleted ids are passed through unchanged.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.dto.StatisticItemDto
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toInt
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.InteractionStatisticDTO
import com.elberex.learn.services.api.dto.training_statistic.MaterialStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.SectionStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class TrainingStatisticToSendDataMapper :
    Mapper<LearnStatisticDatabaseModel, LearnStatisticSendModel> {
    /**
     * Produces one send model per call from a whole database snapshot; pdf, link and html view
     * flags are converted with toInt while their view dates are copied as stored.
     */
    override fun map(from: LearnStatisticDatabaseModel): LearnStatisticSendModel {
        // This map is read only for the final test timestamps below.
        val metaData = from.timestampToIdMap
        // Each training entry gets the sections of its own material statistics only.
        val materialToTraining = from.materialStatistic.groupBy { it.trainingId }
        // Lookups by material id; a material with no entry here is sent with an empty interaction
        // list.
        val interactionsToMaterial = from.interactionStatistic.groupBy { it.materialId }
        // Within a training, materials are grouped by sectionId in first-seen order. For example,
        // materials a (section 10), b (section 11) and c (section 10) of training 1 give sections
        // 10 [a, c] and 11 [b], and a training with no materials gets an empty section list.
        return LearnStatisticSendModel(
            training_statistic = from.trainingStatistic.map { trainingStatistic ->
                TrainingStatisticUpdateDto(
                    id = trainingStatistic.id,
                    timestamp = trainingStatistic.timestamp,
                    completed = trainingStatistic.completed,
                    startTime = trainingStatistic.startTime,
                    userScores = trainingStatistic.userScores,
                    weekTime = trainingStatistic.weekTime,
                    dayTime = trainingStatistic.dayTime,
                    sections = materialToTraining[trainingStatistic.id].orEmpty().groupBy { it.sectionId }.map { (sectionId, materialsStatistic) ->
                        SectionStatisticDto(
                            id = sectionId, materials_statistic = materialsStatistic.map {
                                // user_duration is copied as stored, and interactions keep the
                                // order they had in from.interactionStatistic.
                                MaterialStatisticDto(
                                    id = it.id,
                                    user_duration = it.userDuration,
                                    interaction_statistic = interactionsToMaterial[it.id]?.map { interaction ->
                                        InteractionStatisticDTO(
                                            id = interaction.id,
                                            completed = interaction.completed.toInt(),
                                            user_scores = interaction.userScores
                                        )
                                    } ?: listOf()
                                )
                            })
                    },
                    null,
                    pdf_statistic = StatisticItemDto(
                        viewed = trainingStatistic.pdf.viewed.toInt(),
                        view_date = trainingStatistic.pdf.viewDate
                    ),
                    link_statistic = StatisticItemDto(
                        viewed = trainingStatistic.link.viewed.toInt(),
                        view_date = trainingStatistic.link.viewDate
                    ),
                    null,
                    html_statistic = StatisticItemDto(
                        viewed = trainingStatistic.html.viewed.toInt(),
                        view_date = trainingStatistic.html.viewDate
                    )
                )
            },
            scorm_statistics = from.scormStatistic.let { scormStatistic ->
                (scormStatistic + scormStatistic
                    .mapNotNull { item ->
                        item.lastAttempt?.let { scormItem ->
                            ScormOfflineStatistic(item as ScormStatistic).also { entity ->
                                entity.data = scormItem
                            }
                        }
                    }).map {
                    // The list mapped here holds every stored SCORM record followed by an offline
                    // copy of each record whose lastAttempt is not null, with that attempt as its
                    // data. A record with a last attempt is therefore sent twice: records A (with
                    // attempt) and B (without) give A, B, A-copy.
                    ScormStatisticDto(
                        id = it.id,
                        timestamp = it.timestamp,
                        lastAttempt = it.data
                    )
                }
            },
            final_test_statistic = from.finalTestStatistic.map { testStatistic ->
                val timestamp = metaData[testStatistic.id] ?: 0L
                // A null userResults list is sent as an empty JSON array rather than omitted.
                val jsonUserResults = testStatistic.userResults?.let { userResults ->
                    JsonArray().apply {
                        userResults.forEach { userResult ->
                            add(
                                JsonObject().apply {
                                    // Each result becomes an object with its id and a user_answers
                                    // array holding one object per answer, with correct converted
                                    // through toInt.
                                    addProperty("id", userResult.id)
                                    add("user_answers", JsonArray().apply {
                                        userResult.userAnswers.forEach { userAnswer ->
                                            add(JsonObject().apply {
                                                addProperty("id", userAnswer.id)
                                                addProperty("correct", userAnswer.correct.toInt())
                                            })
                                        }
                                    })
                                })
                        }
                    }
                } ?: JsonArray()


                // The timestamp comes from from.timestampToIdMap keyed by the test id and falls
                // back to 0 when the test has no entry.
                FinalTestStatisticDto(
                    id = testStatistic.id,
                    timestamp = timestamp,
                    completed = testStatistic.completed,
                    scores = testStatistic.userScores,
                    currentTurn = testStatistic.currentTurn,
                    userResults = jsonUserResults,
                    completeDate = testStatistic.completeDate,
                    testTime = testStatistic.testTime
                )
            }, viewed = from.viewedIds, deletedIds = from.ids
        )
    }
}
