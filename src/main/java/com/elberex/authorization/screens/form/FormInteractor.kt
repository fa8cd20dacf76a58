/*
 * Wraps the auth service calls for fetching and submitting the form, moves both onto the IO
 * scheduler, and exposes the current connectivity state.
 */
package com.elberex.authorization.screens.form

import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

internal class FormInteractor @Inject constructor(
        private val service: AuthRetrofitInteractorService
) : Interactor() {

    /**
     * Obtained from the application's assembly at construction rather than through injection, so
     * BaseApp must be set up before this interactor is created.
     */
    private val networkProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun getForm(): Single<FormRequestBean> {
        // Only subscription is moved to IO; callers choose where the results are observed.
        return service.getForm().subscribeOn(Schedulers.io())
    }

    fun sendForm(items: List<FormQuestionDto>): Single<BaseElberexBean<Int, List<FormFieldErrorDto>>> {
        return service.sendForm(items).subscribeOn(Schedulers.io())
    }

    fun isOnline(): Boolean {
        return networkProvider.isConnected
    }
}
