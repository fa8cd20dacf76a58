/*
 * One page of test questions, typed through the TestQuestionDto alias, with paging meta inside the
 * API envelope.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

class ProgramMaterialTestQuestionsResponse : BaseElberexBean<ProgramMaterialTestQuestionsResponse.Data, Any>() {
    class Data(val meta: Meta, val questions: List<TestQuestionDto>)
}
