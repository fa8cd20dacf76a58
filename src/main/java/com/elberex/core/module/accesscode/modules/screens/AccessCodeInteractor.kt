/*
 * Gives the access-code screen three things: a network check, the sending of the code through
 * AccessCodeApiService, and a flag in the key-value store saying a code is still needed.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.module.accesscode.api.AccessCodeApiService
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class AccessCodeInteractor @Inject constructor(
    private val apiService: AccessCodeApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val keyValueStore: KeyValueStore
) : Interactor() {

    /**
     * Kept until a code is accepted, so the splash stops for the code again after a restart.
     */
    fun setAccessCodeNeeded(needed: Boolean) = keyValueStore.setBoolean(ACCESS_CODE_NEEDED, needed)

    fun isConnected(): Boolean = networkStateProvider.isConnected()

    fun sendAccessCode(code: String): Single<BaseElberexBean<Any, AccessLogError>> = apiService.sendAccessCode(code)

    companion object {
        // Key of the needed flag in the key-value store; any code reading the flag must use this
        // same key.
        const val ACCESS_CODE_NEEDED = "is_access_code_needed"
    }
}
