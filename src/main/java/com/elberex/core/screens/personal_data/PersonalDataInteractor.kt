/*
 * Loads the form's questions and sends the answers through the retrofit service; in both calls a
 * missing success payload becomes an IOException.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.personal_data.data.PersonalDataRetrofitService
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.screens.types.base.interactor.Interactor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException
import javax.inject.Inject

class PersonalDataInteractor @Inject constructor(private val service: PersonalDataRetrofitService) : Interactor() {

    suspend fun getQuestions(): List<Question> =
        service.retrofitService.getQuestions().success ?: throw IOException("No personal data form")

    suspend fun send(questions: List<Question>) {
        val answers = JsonArray()
        questions.forEach { question ->
            answers.add(JsonObject().apply {
                addProperty("id", question.id)
                // Answers are trimmed before sending, so a value of ' 42 ' is sent as '42'.
                addProperty("value", question.value.value.trim())
            })
        }
        // The request body has the shape {answers: [{id, value}, ...]}.
        service.retrofitService.send(JsonObject().apply { add("answers", answers) }).success
            ?: throw IOException("The personal data was not accepted")
    }
}
