package com.elberex.core.services.isnew

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient

/**
 * The server side of "new" marks; modules read and clear their own marks through their services.
 */
class IsNewService(baseUrl: String, client: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<IsNewService.Api>(baseUrl, client, eventBus) {

    interface Api

    override fun getServiceClass(): Class<Api> = Api::class.java
}
