package com.elberex.attestation.data.providers.test

import com.elberex.finaltest.data.common.QuestionCommon
import javax.inject.Inject

/**
 * The questions of a test; they are kept with the test.
 */
class TestQuestionProvider @Inject constructor(private val testProvider: TestProvider) {

    fun getQuestionsByTestID(testId: Int): List<QuestionCommon>? = testProvider.getObject(testId)?.questions
}
