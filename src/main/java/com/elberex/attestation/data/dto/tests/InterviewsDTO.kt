/*
 * Carries the interview levels and the interviews together, as one server response payload holds
 * them.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewLevel

class InterviewsDTO(val levels: List<InterviewLevel>, val interviews: List<Interview>)
