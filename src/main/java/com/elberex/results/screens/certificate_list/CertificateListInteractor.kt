package com.elberex.results.screens.certificate_list

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.results.services.ResultsApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * The certificates the user received for courses, tests and learning programs, as the server lists them.
 */
class CertificateListInteractor @Inject constructor(
    private val apiService: ResultsApiService
) : Interactor() {

    private val converter = CertificatesConverter()

    fun getCertificates(): Single<Map<CertificateCategory, List<Certificate>>> =
        apiService.getCertificates().map { converter.toMap(converter.responseToList(it)) }
}
