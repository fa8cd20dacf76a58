package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

/**
 * One page of group items or form answers to pick in the employees filter.
 */
class MyTeamFilterItemResponse(
    meta: Meta,
    val groups: List<Group>?,
    val answers: List<Answer>?
) : SuccessBean(meta) {
    class Group(val id: Int?, val name: String?)
    class Answer(val formQuestionId: Int?, val value: String?)
}
