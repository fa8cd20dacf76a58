/*
 * Wraps the info module's Retrofit interface: each method packs its Kotlin arguments into a JSON
 * body under fixed keys and forwards it to the matching endpoint. Only getUpdatesInfoKt and
 * getAllInfoByIds pass the response through ErrorChecker and return its success field. The other
 * methods hand back the raw response.
 */
package com.elberex.info.services.api

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.elberex.info.data.requests.send.MaterialFavoriteDto
import com.elberex.info.data.requests.send.ViewInfoDto
import javax.inject.Inject
import okhttp3.OkHttpClient

class InfoApiInteractorService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<InfoRetrofitInterface>(baseUrl, okClient, eventBus) {

    /**
     * Shares the event bus given to the base class, so it is tied to the same bus as the rest of
     * the service.
     */
    private val errorChecker = ErrorChecker(eventBus)

    // region Overridden Methods
    override fun getServiceClass(): Class<InfoRetrofitInterface> = InfoRetrofitInterface::class.java
    // endregion

    fun getInfo() = retrofitService.getInfo()

    /**
     * Returns the response without any error check. getUpdatesInfoKt is the checked variant that
     * unwraps success.
     */
    suspend fun getUpdatesInfo() = retrofitService.getUpdatesInfo()

    suspend fun getUpdatesInfoKt(): InfoAllDataUpdateDto = retrofitService.getUpdatesInfo().also { errorChecker.checkError(it) }.success

    /**
     * Puts each id list in a JSON array under its own key. checkError runs on the whole response
     * before success is read.
     */
    suspend fun getAllInfoByIds(categories: List<Int>, subcategories: List<Int>, materials: List<Int>) = retrofitService.getAllInfoByIds(
            json {
                "categories" to categories.toJsonArray()
                "subcategories" to subcategories.toJsonArray()
                "materials" to materials.toJsonArray()
            }
    ).also { errorChecker.checkError(it) }.success

    /**
     * Builds the same three-key body as getAllInfoByIds, but it is not suspend and does no error
     * check.
     */
    fun getInfoForIds(
        categories: List<Int>,
        subcategories: List<Int>,
        materials: List<Int>
    ) = retrofitService.getInfoByIds(
        json {
            "categories" to categories.toJsonArray()
            "subcategories" to subcategories.toJsonArray()
            "materials" to materials.toJsonArray()
        }
    )

    suspend fun sendFavoriteInfo(
        favorites: List<MaterialFavoriteDto>
    ) = retrofitService.sendFavoriteInfo(
        json {
            "items" to favorites.toJsonArray()
        }
    )

    suspend fun sendInfoView(
            categories: List<ViewInfoDto>,
            materials: List<ViewInfoDto>
    ): InfoSendViewedRequestDto {
        // Returns the declared InfoSendViewedRequestDto straight from the interface, with no
        // checkError call.
        return retrofitService.sendInfoViews(
                json {
                    "categories" to categories.toJsonArray()
                    "materials" to materials.toJsonArray()
                }
        )
    }

    /**
     * Category ids go under html_categories here, not under the plain categories key the other
     * requests use.
     */
    suspend fun sendIsNew(categories: List<Int>, materials: List<Int>) = retrofitService.sendIsNew(
        json {
            "html_categories" to categories.toJsonArray()
            "materials" to materials.toJsonArray()
        }
    )

}
