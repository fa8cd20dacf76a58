/*
 * Bundles a program's materials as Gson JsonObjects, its id lists and its feedback entries for
 * sending.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.google.gson.JsonObject

class ProgramSendModel (
        val materials: List<JsonObject>,
        val isNewIds: List<Int>,
        val isCheckedIds: List<Int>,
        val reviews: List<FeedbackLightDto>
)
