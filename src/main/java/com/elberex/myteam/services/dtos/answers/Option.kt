package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.api.Image

/**
 * An answer option; a text option or an image option (AnswerDeserializer picks by "type").
 */
open class Option(val id: Int, val isCorrect: Boolean, val isChecked: Boolean) {
    class Text(id: Int, isCorrect: Boolean, isChecked: Boolean, val text: String?) : Option(id, isCorrect, isChecked)
    class Picture(id: Int, isCorrect: Boolean, isChecked: Boolean, val image: Image?) : Option(id, isCorrect, isChecked)
}
