/*
 * Response type of the partial tests request, carrying a TestsDTO payload.
 */
package com.elberex.attestation.data.response

import com.elberex.attestation.data.dto.tests.TestsDTO
import com.elberex.core.data.api.BaseElberexBean

class PartialAttestationResponse : BaseElberexBean<TestsDTO, Any>()
