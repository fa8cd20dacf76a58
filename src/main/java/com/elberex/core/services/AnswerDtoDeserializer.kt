package com.elberex.core.services

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads an answer option whose "answer" is either a text or a picture object. The service's Gson
 * is asked for only when a picture is read, as it is still being built when this is made.
 */
class AnswerDtoDeserializer(private val gson: () -> Gson) : JsonDeserializer<AnswerDTO> {

    private val plainGson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AnswerDTO {
        val option = plainGson.fromJson(json, AnswerDTO::class.java)
        val answer = json.asJsonObject.get("answer")
        when {
            answer == null || answer.isJsonNull -> Unit
            answer.isJsonObject -> option.imageAnswer = gson().fromJson(answer, QuestionImage::class.java)
            answer.isJsonPrimitive -> option.mcqAnswer = answer.asString
        }
        return option
    }
}
