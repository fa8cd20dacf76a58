/*
 * Wraps a Retrofit interface for learning programs, materials, their statistics, material tests
 * and program feedback, exposing each endpoint as a suspend function. The class inherits
 * retrofitService and gson from RetrofitInteractorService, and supplies the interface class
 * through getServiceClass and extra Gson setup through createGson. Calls that target specific
 * records take a list of ids, wrap it in a JSON object under a key such as learning_programs,
 * materials or tests, and POST it with the page number as a query parameter. Most methods pass the
 * decoded response to ErrorChecker.checkError before returning it, while a few return the response
 * straight from Retrofit.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.AnswerDtoDeserializer
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsIsNewResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialsResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticMetaResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialsUpdateResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionsResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestSectionsResponse
import com.elberex.learningprograms.data.api.response.ProgramStatisticsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a singleton, so each injector component that provides it shares one instance; every
 * constructor argument except errorChecker is handed straight to the base class.
 */
@Singleton
class LearningProgramsApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus,
        private val errorChecker: ErrorChecker
) : RetrofitInteractorService<LearningProgramsApiService.ILearningProgramsRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Fetches one page of all programs with a GET; checkError sees the decoded body before the
     * caller does.
     */
    suspend fun getLearningPrograms(page: Int): LearningProgramsResponse {
        val result = retrofitService.getLearningPrograms(page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Example: ids [3, 7] and page 2 produce the body {"learning_programs":[3,7]} POSTed to
     * learning-programs?page=2; an empty list still sends the key with an empty array.
     */
    suspend fun getLearningPrograms(ids: List<Int>, page: Int): LearningProgramsResponse {
        val body = JsonObject().apply {
            add("learning_programs", gson.toJsonTree(ids))
        }
        val result = retrofitService.getLearningPrograms(body, page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Same body shape as the id-based program request, but sent to learning-programs/stat and
     * decoded as program statistics.
     */
    suspend fun getProgramStatistic(ids: List<Int>, page: Int): ProgramStatisticsResponse {
        val body = JsonObject().apply {
            add("learning_programs", gson.toJsonTree(ids))
        }
        val result = retrofitService.getProgramStatistics(body, page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Sends no page parameter, unlike the other getters in this class.
     */
    suspend fun getLearningProgramsIsNew(): LearningProgramsIsNewResponse {
        val result = retrofitService.getIsNew()
        errorChecker.checkError(result)
        return result
    }

    suspend fun getLearningProgramsUpdates(page: Int): LearningProgramsUpdateResponse {
        val result = retrofitService.getLearningProgramsUpdates(page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Decodes into the same LearningProgramsUpdateResponse type as the program update getter,
     * although it calls a different path.
     */
    suspend fun getProgramStatisticUpdates(page: Int): LearningProgramsUpdateResponse {
        val result = retrofitService.getProgramStatisticUpdates(page)
        errorChecker.checkError(result)
        return result
    }

    suspend fun getMaterials(page: Int): MaterialsResponse {
        val result = retrofitService.getMaterials(page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Material ids go under the materials key; the JsonObject is built step by step instead of
     * with apply, which gives the same body.
     */
    suspend fun getMaterials(ids: List<Int>, page: Int): MaterialsResponse {
        val materialIdsJsonObject = JsonObject()
        materialIdsJsonObject.add("materials", gson.toJsonTree(ids))
        val result = retrofitService.getMaterials(materialIdsJsonObject, page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Returns the update page as Retrofit decoded it, without passing it through errorChecker.
     */
    suspend fun getMaterialsUpdate(page: Int): MaterialsUpdateResponse {
        return retrofitService.getMaterialsUpdate(page)
    }

    suspend fun getMaterialsStatistic(page: Int): MaterialsStatisticMetaResponse {
        val result = retrofitService.getMaterialsStatistic(page)
        errorChecker.checkError(result)
        return result
    }

    suspend fun getMaterialsStatistic(ids: List<Int>, page: Int): MaterialsStatisticMetaResponse {
        val materialIdsJsonObject = JsonObject()
        materialIdsJsonObject.add("materials", gson.toJsonTree(ids))
        val result = retrofitService.getMaterialsStatistic(materialIdsJsonObject, page)
        errorChecker.checkError(result)
        return result
    }

    suspend fun getMaterialsStatisticUpdate(page: Int): MaterialsStatisticUpdateResponse {
        val result = retrofitService.getMaterialsStatisticUpdate(page)
        errorChecker.checkError(result)
        return result
    }

    /**
     * Builds the body with the core json builder under the materials key and returns the server's
     * statistic response without errorChecker.
     */
    suspend fun sendMaterialsStatistic(materials: List<JsonObject>): MaterialsStatisticMetaResponse {
        val item = json {
            "materials" to (materials)
        }
        return retrofitService.sendMaterialStatistic(item)
    }

    /**
     * Posts program ids to clear-is-new; apply lets checkError inspect the bean and then returns
     * that same bean to the caller.
     */
    suspend fun sendIsNew(items: List<Int>): BaseElberexBean<Int, Any> {
        val item = json {
            "learning_programs" to (items)
        }
        return retrofitService.sendIsNew(item).apply {
            errorChecker.checkError(this)
        }
    }

    /**
     * Sends material ids, under the materials key, to materials/stat/clear-is-checked through
     * sendDropChecked.
     */
    suspend fun sendIsChecked(items: List<Int>): BaseElberexBean<Int, Any> {
        val item = json {
            "materials" to (items)
        }
        return retrofitService.sendDropChecked(item).apply {
            errorChecker.checkError(this)
        }
    }

    /**
     * Test ids go under the tests key; this call and the next two test calls return the response
     * without errorChecker.
     */
    suspend fun getMaterialTestQuestions(ids: List<Int>, page: Int): ProgramMaterialTestQuestionsResponse {
        val item = JsonObject()
        item.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestions(item, page)
    }

    suspend fun getMaterialTestSections(ids: List<Int>, page: Int): ProgramMaterialTestSectionsResponse {
        val item = JsonObject()
        item.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestionSections(item, page)
    }

    /**
     * Single-id overload: the value fills the {test_id} segment of a GET path instead of going
     * into a POST body, and no page is sent.
     */
    suspend fun getMaterialTestQuestions(materialId: Int): ProgramMaterialTestQuestionsResponse {
        return retrofitService.getMaterialTestQuestions(materialId)
    }

    /**
     * Supplies ILearningProgramsRetrofit as the interface class the base service works with,
     * matching the type argument of the superclass.
     */
    override fun getServiceClass() = ILearningProgramsRetrofit::class.java

    /**
     * Extends the inherited Gson configuration instead of replacing it, so whatever the base
     * builder registers stays in effect and every AnswerDTO decoded by the resulting Gson goes
     * through AnswerDtoDeserializer.
     */
    override fun createGson(): GsonBuilder {
        // The deserializer reads the service's Gson lazily, once it has been built
        val builder = super.createGson()
                .registerTypeAdapter(
                        AnswerDTO::class.java,
                        AnswerDtoDeserializer { gson })
        return builder
    }

    /**
     * Feedback items are placed in a list under feedback_list; the returned bean is checked before
     * it is handed back.
     */
    suspend fun sendFeedback(feedback: List<FeedbackLightDto>): BaseElberexBean<Int, Any> {
        val item = json {
            "feedback_list" to (feedback)
        }
        return retrofitService.sendFeedback(item).apply {
            errorChecker.checkError(this)
        }
    }


    /**
     * The program id fills the path segment and page goes in the query; the bean is returned
     * without errorChecker.
     */
    suspend fun getFeedback(programId: Int, page: Int): BaseElberexBean<FeedbackListResponse, Any> {
        return retrofitService.getFeedback(programId, page)
    }

    suspend fun getCurrentUserFeedback(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> {
        return retrofitService.getCurrentUserFeedback(programId)
    }


    /**
     * Retrofit builds the implementation from these annotations, resolving relative paths against
     * the base URL. Overloads share a path and differ in verb: the GET lists everything by page,
     * while the POST with a body narrows the result to the given ids.
     */
    interface ILearningProgramsRetrofit {
        @GET("learning-programs")
        suspend fun getLearningPrograms(@Query("page") page: Int): LearningProgramsResponse

        @Headers("Content-Type: application/json")
        @POST("learning-programs")
        suspend fun getLearningPrograms(@Body ids: JsonElement, @Query("page") page: Int): LearningProgramsResponse

        /**
         * Takes the same learning_programs body as the POST to learning-programs, but has no
         * explicit Content-Type header.
         */
        @POST("learning-programs/stat")
        suspend fun getProgramStatistics(@Body ids: JsonElement, @Query("page") page: Int): ProgramStatisticsResponse

        @GET("learning-programs/stat/is-new")
        suspend fun getIsNew(): LearningProgramsIsNewResponse

        @GET("learning-programs/updates")
        suspend fun getLearningProgramsUpdates(@Query("page") page: Int): LearningProgramsUpdateResponse

        @GET("learning-programs/stat/updates")
        suspend fun getProgramStatisticUpdates(@Query("page") page: Int): LearningProgramsUpdateResponse

        @GET("materials")
        suspend fun getMaterials(@Query("page") page: Int): MaterialsResponse

        @Headers("Content-Type: application/json")
        @POST("materials")
        suspend fun getMaterials(@Body ids: JsonElement, @Query("page") page: Int): MaterialsResponse

        @GET("materials/updates")
        suspend fun getMaterialsUpdate(@Query("page") page: Int): MaterialsUpdateResponse

        @GET("materials/stat")
        suspend fun getMaterialsStatistic(@Query("page") page: Int): MaterialsStatisticMetaResponse

        @Headers("Content-Type: application/json")
        @POST("materials/stat")
        suspend fun getMaterialsStatistic(@Body ids: JsonElement, @Query("page") page: Int): MaterialsStatisticMetaResponse

        @GET("materials/stat/updates")
        suspend fun getMaterialsStatisticUpdate(@Query("page") page: Int): MaterialsStatisticUpdateResponse

        /**
         * The singular update path writes statistics, unlike the plural updates paths, which are
         * GETs that read change pages.
         */
        @POST("materials/stat/update")
        suspend fun sendMaterialStatistic(@Body materials: JsonObject): MaterialsStatisticMetaResponse

        @POST("learning-programs/stat/clear-is-new")
        suspend fun sendIsNew(@Body materials: JsonObject): BaseElberexBean<Int, Any>

        @POST("materials/stat/clear-is-checked")
        suspend fun sendDropChecked(@Body materials: JsonObject): BaseElberexBean<Int, Any>

        @POST("materials/tests/questions")
        suspend fun getMaterialTestQuestions(@Body body: JsonObject, @Query("page") page: Int): ProgramMaterialTestQuestionsResponse

        @POST("materials/tests/sections")
        suspend fun getMaterialTestQuestionSections(@Body body: JsonObject, @Query("page") page: Int): ProgramMaterialTestSectionsResponse

        /**
         * Uses the singular test path, unlike the plural tests paths above; the parameter named
         * materialId is bound to test_id.
         */
        @GET("materials/test/{test_id}/questions")
        suspend fun getMaterialTestQuestions(@Path("test_id") materialId: Int): ProgramMaterialTestQuestionsResponse

        @POST("learning-programs/feedback")
        suspend fun sendFeedback(@Body feedbackList: JsonObject): BaseElberexBean<Int, Any>

        /**
         * Both feedback reads wrap their payload in BaseElberexBean, unlike the content getters
         * above, which decode straight into response classes.
         */
        @GET("learning-programs/{programId}/feedback")
        suspend fun getFeedback(@Path("programId") programId: Int, @Query("page") page: Int): BaseElberexBean<FeedbackListResponse, Any>

        @GET("learning-programs/{programId}/feedback/current-user-feedback")
        suspend fun getCurrentUserFeedback(@Path("programId") programId: Int): BaseElberexBean<FeedbackSingleResponse, Any>
    }
}
