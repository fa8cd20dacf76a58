/*
 * A form answer: an id and its text value, both read-only.
 */
package com.elberex.authorization.beans

class FormAnswerDto(
    val id: Int,
    val value: String
)
