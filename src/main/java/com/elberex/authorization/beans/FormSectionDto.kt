/*
 * A form section: its questions in the order of the list.
 */
package com.elberex.authorization.beans

class FormSectionDto(
    val questions: List<FormQuestionDto>
)
