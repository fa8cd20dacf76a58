/*
 * Turns a certificates response into Certificate objects and groups them by category.
 * responseToList reads learning programs, trainings and tests, and keeps an entry only if its name
 * and url are non-null and the CertificateDto validator accepts it. toMap buckets the result by
 * category, drops entries that have no category, sorts each bucket newest first and orders the
 * buckets by category.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.data.certificates.CertificateDto
import com.elberex.core.data.certificates.Certificates
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator

class CertificatesConverter {

    /**
     * Built once per converter and reused for every entry of all three lists.
     */
    private val certificateValidator = Validator<CertificateDto>().apply {
        addChecker(ReflectiveClassChecker(CertificateDto::class.java))
    }

    // сертификат и его валидация
    fun responseToList(response: Certificates): List<Certificate> {
        // Filled in source order: all learning programs, then trainings, then tests, each kept in
        // the order received.
        val list = mutableListOf<Certificate>()

        // Learning programs and trainings are read independently, so a null list skips only its
        // own entries.
        run {
            response.learningPrograms?.let { lps ->
                lps.forEach { lp ->
                    val certificateName = lp.name
                    // An entry that lacks a name or url, or that fails validation, is dropped
                    // silently.
                    if (certificateName != null) {
                        val certificatePath = lp.url
                        if (certificatePath != null) {
                            val validationResult = certificateValidator.checkValid(lp)
                            if (validationResult.isValid) {
                                // The date is multiplied by 1000L, so 3,000,000 becomes
                                // 3,000,000,000. Because of the Long literal, the product is a
                                // Long and does not wrap past the Int range.
                                list.add(
                                    Certificate(
                                        id = lp.id,
                                        order = lp.order,
                                        name = certificateName,
                                        receivingDate = lp.date * 1000L,
                                        url = certificatePath,
                                        category = CertificateCategory.LEARNING_PROGRAMS
                                    )
                                )
                            }
                        }
                    }
                }
            }
            response.trainings?.forEach { training ->
                val certificateName = training.name
                if (certificateName != null) {
                    val certificatePath = training.url
                    if (certificatePath != null) {
                        val validationResult = certificateValidator.checkValid(training)
                        if (validationResult.isValid) {
                            list.add(
                                Certificate(
                                    id = training.id,
                                    order = training.order,
                                    name = certificateName,
                                    receivingDate = training.date * 1000L,
                                    url = certificatePath,
                                    category = CertificateCategory.TRAININGS
                                )
                            )
                        }
                    }
                }
            }
        }

        // Tests go through the same name, url and validation filters, outside the run block.
        response.tests?.let {
            it.forEach { test ->
                val certificateName = test.name
                if (certificateName != null) {
                    val certificatePath = test.url
                    if (certificatePath != null) {
                        val validationResult = certificateValidator.checkValid(test)
                        if (validationResult.isValid) {
                            list.add(
                                Certificate(
                                    id = test.id,
                                    order = test.order,
                                    name = certificateName,
                                    receivingDate = test.date * 1000L,
                                    url = certificatePath,
                                    category = CertificateCategory.TESTS
                                )
                            )
                        }
                    }
                }
            }
        }

        return list
    }

    fun toMap(certificates: List<Certificate>): Map<CertificateCategory, List<Certificate>> {
        // Keys are nullable because a certificate's category may be null. getOrPut creates each
        // bucket the first time its category appears.
        val map = hashMapOf<CertificateCategory?, MutableList<Certificate>>()
        certificates.forEach { certificate ->
            map.getOrPut(certificate.category) { mutableListOf() }.add(certificate)
        }
        // toSortedMap orders the buckets by the natural ordering of CertificateCategory, so the
        // linked map's insertion order is lost. Example: A(TESTS, 10), B(TESTS, 30) and
        // C(TRAININGS, 20) give TESTS=[B, A] and TRAININGS=[C].
        return mapValues(map).toSortedMap()
    }

    // certificates without a category are skipped
    private fun mapValues(
        map: Map<CertificateCategory?, List<Certificate>>
    ): MutableMap<CertificateCategory, List<Certificate>> {
        val result = linkedMapOf<CertificateCategory, List<Certificate>>()
        map.forEach { (key, value) ->
            if (key != null) {
                // sortedByDescending is stable, so certificates with equal receivingDate keep
                // their input order.
                result[key] = value.sortedByDescending { e -> e.receivingDate }
            }
        }
        return result
    }

}
