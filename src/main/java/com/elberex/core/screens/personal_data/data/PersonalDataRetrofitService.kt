/*
 * Gives RetrofitInteractorService the PersonalDataApi class, together with the injected base URL,
 * OkHttp client and app event bus. The base class then works against these endpoints.
 */
package com.elberex.core.screens.personal_data.data

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import javax.inject.Inject

class PersonalDataRetrofitService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<PersonalDataApi>(baseUrl, client, eventBus) {

    override fun getServiceClass(): Class<PersonalDataApi> = PersonalDataApi::class.java
}
