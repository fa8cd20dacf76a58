package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

/**
 * An option of an interaction as the user answered it; userAnswer is the text put in a drag-and-drop slot.
 */
class InteractionAnswerOption(val id: Int, val userAnswer: String?) : Serializable
