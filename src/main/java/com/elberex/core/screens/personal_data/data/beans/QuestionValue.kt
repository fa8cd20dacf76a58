/*
 * Mutable answer text of a question; it starts empty.
 */
package com.elberex.core.screens.personal_data.data.beans

class QuestionValue(var value: String = "")
