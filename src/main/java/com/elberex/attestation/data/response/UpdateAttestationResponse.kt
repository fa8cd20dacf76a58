/*
 * Response type of the updates requests, carrying an UpdatesDTO payload.
 */
package com.elberex.attestation.data.response

import com.elberex.attestation.data.dto.tests.UpdatesDTO
import com.elberex.core.data.api.BaseElberexBean

class UpdateAttestationResponse : BaseElberexBean<UpdatesDTO, Any>()
