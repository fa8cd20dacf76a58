/*
 * Converts one LearnNetworkModel into the flat row lists of a LearnDatabaseNewModel. Trainings are
 * processed first. Each section's raw JSON is parsed with Gson, and its materials are split into
 * link infos and playable materials with their interactions. Each child row is stamped with its
 * parent section, material and training ids. Each training's final test is built from its JSON
 * object. The Training row gets the test settings, a flag telling whether the test has questions,
 * and the videos gathered from that training's own materials and interactions. Statistics are then
 * flattened the same way, and categories and SCORM statistics are copied field by field.
 */
package com.elberex.learn.services.repo

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.common.dto.TestSettingDto
import com.elberex.core.services.dto.StatisticItem
import com.elberex.core.services.dto.StatisticItemDto
import com.elberex.core.services.repository.Mapper
import com.elberex.finaltest.data.common.UserResults
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.final_test.FinalTestQuestion
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.MaterialInfo
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory
import com.google.gson.Gson
import com.google.gson.JsonArray
import javax.inject.Inject

/**
 * Turns the server's trainings (with their sections, materials, links, interactions and final
 * test) and statistics into rows of the learn tables.
 */
class TrainingsNetworkToDatabaseMapper @Inject constructor() : Mapper<LearnNetworkModel, LearnDatabaseNewModel> {

    /**
     * Parses sections, materials, interactions and test questions from the server's JSON straight
     * into table classes.
     */
    private val gson = Gson()

    override fun map(from: LearnNetworkModel): LearnDatabaseNewModel {
        // These lists collect rows from all trainings as side effects of the map below; only the
        // Training rows come from that map's result.
        val sections = ArrayList<Section>()
        val materials = ArrayList<Material>()
        val infos = ArrayList<MaterialInfo>()
        val interactions = ArrayList<Interaction>()
        val finalTests = ArrayList<FinalTest>()
        val trainings = from.trainings.map { dto ->
            dto.sections?.forEach { sectionJson ->
                val section = gson.fromJson(sectionJson, Section::class.java).also { it.trainingId = dto.id }
                // The section is stored before its materials are read, and its id, parsed from the
                // JSON, becomes their sectionId.
                sections += section
                // A section without a materials array adds nothing. A material whose type is
                // "link" becomes a MaterialInfo and has no interactions read. Any other type,
                // including a missing one, becomes a Material.
                sectionJson.asJsonObject.getAsJsonArray("materials")?.forEach { materialJson ->
                    if (materialJson.asJsonObject["type"]?.asString == "link") {
                        infos += gson.fromJson(materialJson, MaterialInfo::class.java).also {
                            it.sectionId = section.id
                            it.trainingId = dto.id
                        }
                    } else {
                        val material = gson.fromJson(materialJson, Material::class.java).also {
                            it.sectionId = section.id
                            it.trainingId = dto.id
                        }
                        materials += material
                        // Interactions take the parsed material id and the training id, so they
                        // can be matched back to both.
                        materialJson.asJsonObject.getAsJsonArray("interactions")?.forEach {
                            interactions += gson.fromJson(it, Interaction::class.java).also { interaction ->
                                interaction.materialId = material.id
                                interaction.trainingId = dto.id
                            }
                        }
                    }
                }
            }
            // Settings are built even without a final test, because the Training row needs them
            // too.
            val settings = testSettings(dto.testSettings)
            // Missing scores, turnsCount and timeLimit become 0, 1 and 0, and a missing questions
            // array becomes no questions; the id field has to be present.
            val test = dto.finalTest?.let { json ->
                FinalTest(
                    json["id"].asInt, dto.id, json["scores"]?.asInt ?: 0, json["turnsCount"]?.asInt ?: 1,
                    json["timeLimit"]?.asInt ?: 0, settings,
                    gson.fromJson(json.getAsJsonArray("questions") ?: JsonArray(), Array<FinalTestQuestion>::class.java).toList()
                )
            }
            test?.let { finalTests += it }
            // materials and interactions already hold rows of every earlier training, so they are
            // filtered by trainingId to give each training only its own videos. hasQuestions is
            // false both when there is no test and when the question list is empty.
            training(dto, settings, test?.questions?.isNotEmpty() == true, videos(materials.filter { it.trainingId == dto.id },
                interactions.filter { it.trainingId == dto.id }))
        }
        val sectionStatistics = ArrayList<SectionStatistic>()
        val materialStatistics = ArrayList<MaterialStatistic>()
        val interactionStatistics = ArrayList<InteractionStatistic>()
        val finalTestStatistics = ArrayList<FinalTestStatistic>()
        // Each training statistic becomes one TrainingStatistic row; its sections, materials and
        // interactions become rows keyed by the training id dto.id.
        val trainingStatistics = from.statistics.map { dto ->
            dto.sections.forEach { section ->
                sectionStatistics += SectionStatistic(section.id, dto.id)
                section.materials_statistic.forEach { material ->
                    materialStatistics += MaterialStatistic(material.id, section.id, dto.id, material.user_duration)
                    material.interaction_statistic.forEach {
                        interactionStatistics += InteractionStatistic().apply {
                            id = it.id
                            materialId = material.id
                            trainingId = dto.id
                            // Only the value 1 counts as completed; 0 or any other number gives
                            // false.
                            completed = it.completed == 1
                            userScores = it.user_scores
                        }
                    }
                }
            }
            // A training with no final-test statistic adds no FinalTestStatistic row; when there
            // is one, the row uses the training id as its own id.
            dto.final_test_statistic?.let {
                finalTestStatistics += FinalTestStatistic().apply {
                    id = dto.id
                    timestamp = it.timestamp
                    completed = it.completed
                    userScores = it.scores
                    currentTurn = it.currentTurn
                    completeDate = it.completeDate
                    testTime = it.testTime
                    lastUserScores = it.lastScores
                    userResults = userResults(it.userResults)
                    // A missing lastUserResults array becomes an empty result list.
                    lastUserResults = userResults(it.lastUserResults ?: JsonArray())
                }
            }
            TrainingStatistic(dto.id).apply {
                timestamp = dto.timestamp
                completed = dto.completed
                startTime = dto.startTime
                userScores = dto.userScores
                weekTime = dto.weekTime
                dayTime = dto.dayTime
                pdf = item(dto.pdf_statistic)
                link = item(dto.link_statistic)
                html = item(dto.html_statistic)
                certificate = dto.certificate
            }
        }
        return LearnDatabaseNewModel(
            from.categories.map { dto ->
                TrainingCategory().apply {
                    id = dto.id
                    // A null category name is stored as an empty string.
                    name = dto.name ?: ""
                    order = dto.order
                    updatedAt = dto.updatedAt
                }
            },
            trainings, sections, materials, infos, interactions, finalTests, trainingStatistics, sectionStatistics,
            materialStatistics, interactionStatistics,
            from.scorms.map {
                ScormStatistic().apply {
                    id = it.id
                    timestamp = it.timestamp
                    // data and lastAttempt are both filled from the DTO's lastAttempt.
                    data = it.lastAttempt
                    lastAttempt = it.lastAttempt
                }
            },
            finalTestStatistics
        )
    }

    /**
     * Server ints become booleans by comparing them with 1, and a null name or tag list becomes
     * empty.
     */
    private fun training(dto: TrainingDTO, settings: TestSettings, hasQuestions: Boolean, videos: HashMap<String, ArrayList<ApiFile>>) =
        Training(
            dto.id, dto.categoryId, dto.name ?: "", dto.description, dto.order, dto.isNew == 1, dto.isRequired == 1,
            dto.updatedAt, dto.duration, dto.tags ?: emptyList(), dto.image, dto.imageWide, dto.pdf, dto.html, dto.scorm,
            settings, hasQuestions, videos
        )

    /**
     * The video files of each quality: the materials' and the video interactions'.
     */
    private fun videos(materials: List<Material>, interactions: List<Interaction>): HashMap<String, ArrayList<ApiFile>> {
        // Groups files by quality key, in list order, skipping those that ApiFile.isEmpty rejects.
        // For example, a material with files under keys 360 and 720 plus an interaction with one
        // under 720 gives 360 one file and 720 two.
        val result = HashMap<String, ArrayList<ApiFile>>()
        (materials.map { it.video } + interactions.map { it.video }).forEach { files ->
            files.forEach { (quality, file) -> if (!ApiFile.isEmpty(file)) result.getOrPut(quality) { ArrayList() } += file }
        }
        return result
    }

    private fun testSettings(dto: TestSettingDto?) = TestSettings().apply {
        allowSeeDetails = dto?.allowSeeDetails == 1
        randomQuestions = dto?.randomQuestions == 1
        showCorrectAnswers = dto?.showCorrectAnswers == 1
        // Is 2 when showCorrectAnswers is 1, and 1 otherwise, including when dto is null.
        showCorrectAnswersSetting = if (dto?.showCorrectAnswers == 1) 2 else 1
        showRecommendations = dto?.showRecommendations == 1
        showResultText = dto?.showResultText == 1
        // With no DTO, resultValue is 1 and percentGood is 0, every flag is false, and testPassed,
        // testFailed and testPerfect stay null.
        resultValue = dto?.resultValue ?: 1
        percentGood = dto?.percentGood ?: 0
        testPassed = dto?.testPassed
        testFailed = dto?.testFailed
        testPerfect = dto?.testPerfect
    }

    /**
     * An absent statistic reads as not viewed with view date 0; only viewed == 1 counts as viewed.
     */
    private fun item(dto: StatisticItemDto?) = StatisticItem(dto?.viewed == 1, dto?.view_date ?: 0)

    /**
     * Each result object needs an id and a user_answers array, and each answer needs an id and a
     * correct field; correct == 1 marks the answer as right.
     */
    private fun userResults(json: JsonArray) = ArrayList(json.map { result ->
        val answers = result.asJsonObject.getAsJsonArray("user_answers")
        UserResults(result.asJsonObject["id"].asInt, answers.map {
            UserResults.UserAnswer(it.asJsonObject["id"].asInt, it.asJsonObject["correct"].asInt == 1)
        })
    })
}
