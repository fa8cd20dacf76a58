/*
 * Builds the Retrofit client for the discover endpoints on the shared base url, HTTP client and
 * event bus. getServiceClass names the interface that the base class serves.
 */
package com.elberex.discover.services.api

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class DiscoverApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<DiscoverRetrofitInterface>(baseUrl, okClient, eventBus) {

    override fun getServiceClass(): Class<DiscoverRetrofitInterface> = DiscoverRetrofitInterface::class.java
}
