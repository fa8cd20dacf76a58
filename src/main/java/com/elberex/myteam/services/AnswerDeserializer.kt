package com.elberex.myteam.services

import com.elberex.myteam.services.dtos.answers.Option
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * An option with an "image" is a picture option, any other a text option. gson is called on each
 * use, as the Gson is still being built when this is registered.
 */
class AnswerDeserializer(private val gson: () -> Gson) : JsonDeserializer<Option> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Option =
        if (json.asJsonObject.has("image")) gson().fromJson(json, Option.Picture::class.java)
        else gson().fromJson(json, Option.Text::class.java)
}
