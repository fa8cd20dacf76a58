package com.elberex.attestation.data.dto.tests

/**
 * An item of the server's update lists: an id and when it last changed.
 */
class AttestationItemDTO(val id: Int, val timestamp: Long)
