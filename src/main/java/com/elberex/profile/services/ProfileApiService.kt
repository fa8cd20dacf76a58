/*
 * Wraps a Retrofit interface for profile requests: it builds JSON request bodies, sends them
 * through the inherited retrofitService, and routes nearly every reply through mapAndCheckErrors,
 * which hands HTTP failures and successful beans to an ErrorChecker tied to the event bus.
 * sendLike returns its reply directly, without that checking. createGson adds a deserializer for
 * WidgetData to the builder that parses these replies.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Response

class ProfileApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IProfileRetrofit>(
    baseUrl,
    okHttpClient,
    eventBus
) {

    override fun getServiceClass(): Class<IProfileRetrofit> =
        IProfileRetrofit::class.java

    /**
     * Built from the same event bus passed to the base class, and used by mapAndCheckErrors for
     * every checked reply.
     */
    private val errorChecker = ErrorChecker(eventBus)

    /**
     * Both keys are always sent. With Gson, a null password or image becomes a JSON null rather
     * than a missing key.
     */
    fun changeProfile(password: String?, imageBase64: String?): Single<ChangeProfileResponse> {
        val json = JsonObject().apply {
            addProperty("pass", password)
            addProperty("avatar", imageBase64)
        }

        return mapAndCheckErrors(retrofitService.changeProfile(json))
    }

    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int, Any>> {
        // A single like is wrapped in a one-element array under "likes". The result is not passed
        // through mapAndCheckErrors.
        val json = JsonObject().apply { add("likes", gson.toJsonTree(arrayOf(likeDTO))) }
        return retrofitService.like(json)
    }

    fun getUserInfo(): Single<BaseElberexBean<ProfileBean, Any>> =
        mapAndCheckErrors(retrofitService.getUserInfo())

    fun getUserGroupsInfo(): Single<BaseElberexBean<ProfileBean, Any>> =
        mapAndCheckErrors(retrofitService.getUserInfo())

    fun getProfile(
    ): Single<BaseElberexBean<ProfileWidgets, Any>> =
        mapAndCheckErrors(retrofitService.getProfile())

    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any>> =
        mapAndCheckErrors(retrofitService.getRatings())

    fun userRating(ratingId: Int, userId: Int): Single<BaseElberexBean<UserRatings, Any>> =
        mapAndCheckErrors(retrofitService.userRating(ratingId, userId))

    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any>> =
        mapAndCheckErrors(retrofitService.getRewards())

    /**
     * In doOnError, an HttpException that carries a Response is passed to checkError. doOnError
     * only observes, so the original error still reaches the subscriber. In map, checkError runs
     * on each successful bean. UpdateException is swallowed and the bean is emitted. Any other
     * exception thrown there turns the Single into an error.
     */
    private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(responseObservable: Single<out T>): Single<T> {

        return responseObservable
            .doOnError { t: Throwable ->
                if (t is HttpException) {
                    val response: Response<*>? = t.response()
                    if (response != null) {
                        // response() is typed Response<*>, so the cast is needed to match
                        // checkError's parameter.
                        @Suppress("UNCHECKED_CAST")
                        errorChecker.checkError(response as Response<BaseElberexBean<*, *>>)
                    }
                }
            }.map { bean ->
                // update-required errors do not fail the response here
                try {
                    errorChecker.checkError(bean)
                } catch (ignored: UpdateException) {
                }
                bean
            }
    }

    /**
     * The deserializer gets a lambda rather than a Gson instance, so it reads gson when it parses,
     * not while this builder is being set up.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson().registerTypeAdapter(
            WidgetData::class.java,
            WidgetDataDeserializer { gson }
        )
    }
}
