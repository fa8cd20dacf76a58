/*
 * Response type of the partial interviews request, carrying an InterviewsDTO payload.
 */
package com.elberex.attestation.data.response

import com.elberex.attestation.data.dto.tests.InterviewsDTO
import com.elberex.core.data.api.BaseElberexBean

class PartialAttestationInterviewsResponse : BaseElberexBean<InterviewsDTO, Any>()
