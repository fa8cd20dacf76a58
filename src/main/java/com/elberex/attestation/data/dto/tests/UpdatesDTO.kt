package com.elberex.attestation.data.dto.tests

/**
 * What the server holds now, with change times: levels, items (tests or interviews) and the
 * user's statistics of them.
 */
class UpdatesDTO(
    val levels: List<AttestationItemDTO>,
    val items: List<AttestationItemDTO>,
    val statistics: List<AttestationItemDTO>
)
