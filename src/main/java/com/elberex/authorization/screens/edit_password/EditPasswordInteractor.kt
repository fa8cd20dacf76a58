/*
 * Sends the new password chosen during recovery to the server, and clears what the recovery tabs
 * kept once it is set. The request is subscribed on the io scheduler, so callers only choose where
 * the result is observed.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.CompanyId
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class EditPasswordInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    private val resourceManager: RestoreResourceManager,
    @CompanyId private val companyId: Int
) : Interactor() {

    /**
     * Forwards the recovery type, address and checked code together with the injected company id
     * and the new password.
     */
    fun savePassword(type: String, value: String, code: String, password: String): Single<BaseElberexBean<Int, Any>> =
        service.saveRecoveryPassword(type, value, code, companyId, password).subscribeOn(Schedulers.io())

    /** The recovery is over: what its tabs kept is dropped. */
    fun clearRestoreData(vararg types: String) = types.forEach { resourceManager.clear(it) }
}
