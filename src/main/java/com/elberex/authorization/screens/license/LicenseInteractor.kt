/*
 * Wraps the license calls: fetching the text and reporting acceptance go to the auth service on
 * the io scheduler, and the acceptance is then kept locally in LicenseStorage.
 */
package com.elberex.authorization.screens.license

import com.elberex.authorization.beans.requests.LicenseRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LicenseInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    private val licenseStorage: LicenseStorage
) : Interactor() {

    fun getLicense(): Single<LicenseRequestBean> = service.getLicense().subscribeOn(Schedulers.io())

    fun acceptLicense(): Single<BaseElberexBean<Int, Any>> = service.acceptLicense().subscribeOn(Schedulers.io())

    /**
     * Local only; the presenter calls it after the server has accepted.
     */
    fun setLicenseAccepted() = licenseStorage.setLicenseAccepted()
}
