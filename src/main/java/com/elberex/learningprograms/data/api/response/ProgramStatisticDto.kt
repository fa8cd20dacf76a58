/*
 * A user's statistic for one program. The flags arrive as ints from the API, and the certificate
 * may be absent.
 */
package com.elberex.learningprograms.data.api.response

class ProgramStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val isChecked: Int,
    val isNew: Int,
    val userHasFeedback: Int,
    val certificate: CertificateDto?
) {
    class CertificateDto(val id: Int, val name: String?, val url: String?, val date: Long)
}
