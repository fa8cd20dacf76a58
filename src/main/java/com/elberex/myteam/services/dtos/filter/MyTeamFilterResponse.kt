/*
 * Lists form questions as ids with names that may be absent.
 */
package com.elberex.myteam.services.dtos.filter

class MyTeamFilterResponse(val formQuestions: List<FormQuestion>?) {
    class FormQuestion(val id: Int, val name: String?)
}
