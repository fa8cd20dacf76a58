/*
 * Turns locally stored program statistics into the payload to send. Test attempts and SCORM
 * attempts are expanded into extra material entries. Every entry, original or extra, becomes a
 * JSON object with fields that depend on its type. Reviews are reduced to FeedbackLightDto, and
 * the new and checked id lists pass through unchanged.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

class ProgramDatabaseToSendMapper : Mapper<ProgramDatabaseModel, ProgramSendModel> {
    override fun map(from: ProgramDatabaseModel): ProgramSendModel {
        // Interactions are keyed by material id, and test attempts are keyed by their own id,
        // which is matched against material ids below.
        val interactionsMap = from.interactionsStatistic.groupBy { it.materialId }
        val testsMap = from.testsStatistic.groupBy { it.id }
        // The first test attempt goes onto the material itself, further attempts become extra entries
        val additionalMaterials = from.materialsStatistic.map {
            // setResults is called on the statistic objects held by from itself, not on copies, so
            // the input model is changed by mapping.
            testsMap[it.id]?.firstOrNull()?.let { attempt ->
                it.setResults(attempt.results)
            }
            when (it.type) {
                "scorm" -> {
                    // A material with a stored last SCORM attempt yields one extra entry whose
                    // data is that attempt; a material without one yields nothing.
                    it.lastScormAttempt?.let { scormData ->
                        ProgramMaterialOfflineStatistic(it).also { stat -> stat.data = scormData }
                            .let { stat -> listOf(stat) }
                    }
                }
                "test" -> {
                    // With three attempts, the material itself carries the first, and two extra
                    // entries are built from attempts two and three, so three JSON objects share
                    // the same id.
                    testsMap[it.id]?.takeIf { attempts -> attempts.size > 1 }
                        ?.let { attempts -> attempts.subList(1, attempts.size) }
                        ?.map { attempt ->
                            ProgramMaterialOfflineStatistic(it).also { stat ->
                                stat.setResults(attempt.results)
                            }
                        }

                }
                else -> null
            }
        }.filterNotNull().flatten()

        val listMaterialsStatistics = (from.materialsStatistic + additionalMaterials).map { stat ->
            json(excludeNulls = false) {
                "id" to (stat.id)
                "type" to (stat.type)
                "start_time" to (stat.startTime)
                // end_time is written only when it is positive; a zero or negative value leaves
                // the key out.
                if (stat.endTime > 0) {
                    "end_time" to (stat.endTime)
                }
                when (stat.type) {
                    "scorm" -> {
                        "data" to (stat.data)
                    }
                    "test" -> {
                        "uid" to (stat.id)
                        "user_results" to (stat.results.map { result ->
                            json {
                                "id" to (result.id)
                                "answer" to (result.answer)
                                "user_answers" to (result.userAnswers)
                            }
                        })
                    }
                    "video" -> {
                        "duration" to (stat.duration)
                        "interactions" to (interactionsMap[stat.id]?.map {
                            // For dnd interactions the stored answers are sent as they are; for
                            // every other type only each option's id is sent.
                            json {
                                "id" to (it.id)
                                "duration" to (it.duration)
                                "type" to (it.type)
                                "user_answers" to (if(it.type == "dnd") it.answers else it.answers.map { option ->
                                    option.id
                                })
                            }
                        })
                    }
                }
            }
        }

        return ProgramSendModel(
            listMaterialsStatistics,
            from.isNewIds,
            from.isCheckedIds,
            from.reviews.map { r -> FeedbackLightDto(r.programId, r.userId, r.mark, r.comment) }
        )
    }
}
