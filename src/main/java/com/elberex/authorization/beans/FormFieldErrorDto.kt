package com.elberex.authorization.beans

/**
 * A rejected answer: the question id and the reason.
 */
class FormFieldErrorDto(
    val id: Int,
    val message: String?
)
