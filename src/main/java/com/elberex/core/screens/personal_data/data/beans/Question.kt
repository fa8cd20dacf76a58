package com.elberex.core.screens.personal_data.data.beans

/**
 * A field of the personal-data form: type "phone" takes a phone number, any other a text.
 */
class Question(val id: Int, val name: String, val hint: String?, val type: String?, val value: QuestionValue)
