/*
 * Declares the Retrofit endpoints for trainings, categories, training statistics, SCORM statistics
 * and final tests. Most endpoints come in two forms on the same path: one returns a Call that the
 * caller must execute or enqueue, and one is a suspend function that returns the decoded body
 * directly. On the shared paths, a GET returns the full set. A POST on the same path takes a JSON
 * body of ids and returns only the matching records. Endpoints under "update-statistic",
 * "final-tests" and "clear-is-new" send data to the server instead of reading it.
 */
package com.elberex.learn.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.learn.services.api.dto.ScormStatisticUpdateResponse
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesDTO
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.elberex.learn.services.api.requests_data.response.FinalTestStatisticUpdateResponse
import com.elberex.learn.services.api.requests_data.response.TrainingAndCategoriesResponse
import com.elberex.learn.services.api.requests_data.response.TrainingCategoriesResponse
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticResponse
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticUpdateResponse
import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface LearnRetrofitInterface {

    /**
     * Both "trainings/updates" entries decode to TrainingUpdateResponse. In the suspend form,
     * Retrofit throws HttpException for a non-2xx status instead of handing back a response
     * object.
     */
    @GET("trainings/updates")
    @Headers("Content-Type: application/json")
    fun getActualTrainings(): Call<TrainingUpdateResponse>

    @GET("trainings/updates")
    suspend fun getUpdatedAtContentAndStatistics(): TrainingUpdateResponse

    @GET("trainings")
    @Headers("Content-Type: application/json")
    fun getCategories(): Call<TrainingCategoriesResponse>

    /**
     * A GET on "trainings" returns every category. The POST on the same path below narrows the
     * result to the ids in its JSON body and returns trainings together with categories.
     */
    @GET("trainings")
    suspend fun categoriesAsync(): BaseElberexBean<TrainingCategoriesResponse.Categories, Any>

    @POST("trainings")
    @Headers("Content-Type: application/json")
    suspend fun categoriesByIdAsync(@Body ids: JsonElement): BaseElberexBean<TrainingsAndCategoriesDTO, Any>

    @POST("trainings")
    @Headers("Content-Type: application/json")
    fun getSpecificTrainings(@Body ids: JsonElement): Call<TrainingAndCategoriesResponse>

    @GET("trainings/statistic")
    @Headers("Content-Type: application/json")
    fun getStatistic(): Call<TrainingStatisticResponse>

    /**
     * Unlike the Call form, this suspend variant returns the statistics wrapped in BaseElberexBean
     * rather than in TrainingStatisticResponse.
     */
    @GET("trainings/statistic")
    suspend fun getStatisticAsync():  BaseElberexBean<List<TrainingStatisticUpdateDto>, Any>

    @POST("trainings/statistic")
    @Headers("Content-Type: application/json")
    fun getStatisticById(@Body ids: JsonElement): Call<TrainingStatisticResponse>

    @POST("trainings/statistic")
    @Headers("Content-Type: application/json")
    suspend fun getStatisticByIdAsync(@Body ids: JsonElement): BaseElberexBean<List<TrainingStatisticUpdateDto>, Any>

    /**
     * The SCORM reads keep the same GET-all and POST-by-ids split as the plain statistics. Here
     * the Call and suspend forms share one bean type.
     */
    @GET("trainings/statistic/scorm")
    @Headers("Content-Type: application/json")
    fun getScormsStatistic(): Call<BaseElberexBean<List<ScormStatisticDto>, Any>>

    @GET("trainings/statistic/scorm")
    suspend fun getScormsStatisticAsync(): BaseElberexBean<List<ScormStatisticDto>, Any>

    @POST("trainings/statistic/scorm")
    @Headers("Content-Type: application/json")
    fun getScormsStatisticById(@Body ids: JsonElement): Call<BaseElberexBean<List<ScormStatisticDto>, Any>>

    @POST("trainings/statistic/scorm")
    @Headers("Content-Type: application/json")
    suspend fun getScormsStatisticByIdAsync(@Body ids: JsonElement): BaseElberexBean<List<ScormStatisticDto>, Any>

    /**
     * This deprecated Call form and sendTrainingStatistics post to the same path. Only the Call
     * form declares the JSON Content-Type header itself.
     */
    @POST("trainings/update-statistic")
    @Headers("Content-Type: application/json")
    @Deprecated("use sendTrainingStatistics")
    fun sendTrainingStatistic(@Body trainingStatistic: JsonElement): Call<TrainingStatisticUpdateResponse>


    @POST("trainings/update-statistic")
    suspend fun sendTrainingStatistics(@Body trainingStatistic: JsonElement): TrainingStatisticUpdateResponse

    @POST("trainings/update-statistic/scorm")
    @Headers("Content-Type: application/json")
    fun sendScormStatistic(@Body scormStatistic: JsonElement): Call<ScormStatisticUpdateResponse>

    @POST("trainings/update-statistic/scorm")
    suspend fun sendScormStatistics(@Body scormStatistic: JsonElement): ScormStatisticUpdateResponse

    @POST("trainings/final-tests")
    @Headers("Content-Type: application/json")
    fun sendFinalTestStatistic(@Body finalTestStatistic: JsonElement): Call<FinalTestStatisticUpdateResponse>

    @POST("trainings/final-tests")
    suspend fun sendFinalTestStatistics(@Body finalTestStatistic: JsonElement): FinalTestStatisticUpdateResponse

    /**
     * Unlike the other POST bodies, this one is typed as a JsonObject, and the response bean
     * carries an Int.
     */
    @POST("trainings/clear-is-new")
    suspend fun sendIsNew(@Body ids: JsonObject): BaseElberexBean<Int, Any>

}
