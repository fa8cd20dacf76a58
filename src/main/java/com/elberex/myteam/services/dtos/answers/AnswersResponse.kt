package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.api.BaseElberexBean

/**
 * An employee's answers to a test, course test or survey; status is "correct", "wrong" or "skipped".
 */
class AnswersResponse : BaseElberexBean<List<AnswersResponse.QuestionDto>, Any>() {
    class QuestionDto(val id: Int, val text: String?, val status: String?, val options: List<Option>?)
}
