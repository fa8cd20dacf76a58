package com.elberex.authorization.beans

/**
 * A form question; type is "textfield" or "dropdown". The value is edited in place by the form rows.
 */
class FormQuestionDto(
    val id: Int,
    val type: String,
    val name: String,
    var value: String?
)
