/*
 * Each call builds a JSON object body with the json DSL and sends it through the Retrofit
 * interface. Most calls pass the response to the ErrorChecker and return its success part. The
 * training, SCORM and final-test statistic sends return the raw response without that check, while
 * sendIsNew is checked. Id lists become JSON arrays, and DTO lists are serialized by gson into
 * trees.
 */
package com.elberex.learn.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesDTO
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Builds the JSON bodies of the trainings endpoints and unwraps their answers; the server's error
 * codes go through the ErrorChecker, so the shell reacts to them.
 */
class LearnApiInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<LearnRetrofitInterface>(baseUrl, okClient, eventBus) {

    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<LearnRetrofitInterface> = LearnRetrofitInterface::class.java

    suspend fun getUpdatedAtContentAndStatistics(): TrainingUpdateResponse =
        retrofitService.getUpdatedAtContentAndStatistics().also { errorChecker.checkError(it) }

    /**
     * Trainings and categories are asked for in one body, both as id arrays.
     */
    suspend fun getTrainingByIdAsync(trainingIds: List<Int>, categoryIds: List<Int>): TrainingsAndCategoriesDTO =
        retrofitService.categoriesByIdAsync(json {
            "trainings" to trainingIds.toJsonArray()
            "categories" to categoryIds.toJsonArray()
        }).checked()

    suspend fun getStatisticByIdAsync(ids: List<Int>): List<TrainingStatisticUpdateDto> =
        retrofitService.getStatisticByIdAsync(json { "ids" to ids.toJsonArray() }).checked()

    suspend fun getScormStatisticByIdAsync(ids: List<Int>): List<ScormStatisticDto> =
        retrofitService.getScormsStatisticByIdAsync(json { "ids" to ids.toJsonArray() }).checked()

    /**
     * The statistics go in as a gson tree, not a string, so they nest as JSON objects in the body.
     */
    suspend fun sendTrainingStatistics(statistics: List<TrainingStatisticUpdateDto>, deletedIds: List<Int>) =
        retrofitService.sendTrainingStatistics(json {
            "training_statistic" to gson.toJsonTree(statistics)
            "deletedIds" to deletedIds.toJsonArray()
        })

    suspend fun sendScormStatistics(statistics: List<ScormStatisticDto>) =
        retrofitService.sendScormStatistics(json { "scorm_statistics" to gson.toJsonTree(statistics) })

    suspend fun sendFinalTestStatistics(statistics: List<FinalTestStatisticDto>) =
        retrofitService.sendFinalTestStatistics(json { "final_test_statistic" to gson.toJsonTree(statistics) })

    suspend fun sendIsNew(ids: List<Int>) = retrofitService.sendIsNew(json { "ids" to ids.toJsonArray() }).checked()

    /**
     * Runs the check on the whole bean, then returns its success part. What happens on an error
     * code depends on ErrorChecker.
     */
    private fun <S> BaseElberexBean<S, Any>.checked(): S = also { errorChecker.checkError(it) }.success
}
