package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.db.interviews.InterviewQuestion
import javax.inject.Inject

/**
 * The questions of an interview; they are kept with the interview.
 */
class InterviewQuestionProvider @Inject constructor(private val interviewProvider: InterviewProvider) {

    fun getQuestionsByInterviewID(interviewId: Int): List<InterviewQuestion>? =
        interviewProvider.getObject(interviewId)?.questions
}
