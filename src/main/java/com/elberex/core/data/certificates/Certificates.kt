/*
 * Groups certificates by source: trainings, tests and learning programs. Any list may be null.
 */
package com.elberex.core.data.certificates

class Certificates(
    val trainings: List<CertificateDto>?,
    val tests: List<CertificateDto>?,
    val learningPrograms: List<CertificateDto>?
)
