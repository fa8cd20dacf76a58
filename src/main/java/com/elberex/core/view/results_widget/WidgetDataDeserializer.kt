/*
 * Turns one JSON widget payload into a WidgetData by inspecting its shape, because the payload
 * names no type. Arrays are classified by the keys of their first element. Objects are classified
 * by the first matching key in a fixed order. Each match is decoded through the Gson returned by
 * the gson lambda. Payloads that match nothing become a new WidgetList<Any> or an anonymous
 * WidgetData instead of a decoded model.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * gson is called on every match instead of being stored, so each decode uses whatever Gson the
 * lambda returns at that moment.
 */
class WidgetDataDeserializer(
    private val gson: () -> Gson
) : JsonDeserializer<WidgetData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WidgetData {
        return when {
            json is JsonArray -> {
                // An empty array has no first item to classify, so it yields a new
                // WidgetList<Any>.
                if (json.size() == 0) {
                    WidgetList<Any>()
                } else {
                    // The element type of the list is picked from the keys of its first item
                    when {
                        (json.get(0) as? JsonObject)?.has("entity_id") == true -> {
                            // Only the first item is checked, so every later item is decoded as
                            // MonthFocus whatever keys it has. A first item that is not an object
                            // fails all three tests and reaches the else branch.
                            gson().fromJson<WidgetList<MonthFocus>>(
                                json,
                                object : TypeToken<WidgetList<MonthFocus>>() {}.type
                            )
                        }
                        (json.get(0) as? JsonObject)?.has("amount") == true -> {
                            gson().fromJson<WidgetList<ResultData>>(
                                json,
                                object : TypeToken<WidgetList<ResultData>>() {}.type
                            )
                        }
                        (json.get(0) as? JsonObject)?.has("comment") == true -> {
                            // A first item with both amount and comment decodes as ResultData,
                            // because amount is tested earlier.
                            gson().fromJson<WidgetList<PersonalDataStatus>>(
                                json,
                                object : TypeToken<WidgetList<PersonalDataStatus>>() {}.type
                            )
                        }
                        else -> {
                            WidgetList<Any>()
                        }
                    }
                }
            }
            // Key order decides the type. An object with both trainings and image becomes
            // TrainingData. ContinueData is chosen only when none of users, badges, trainings,
            // learning_programs, tests or place is present.
            json is JsonObject -> {
                when {
                    json.has("users")           -> gson().fromJson(json, MyTeamData::class.java)
                    json.has("badges")          -> gson().fromJson(json, RewardData::class.java)
                    json.has("trainings")       -> gson().fromJson(json, TrainingData::class.java)
                    json.has("learning_programs")        -> gson().fromJson(json, LearningProgramData::class.java)
                    json.has("tests")           -> gson().fromJson(json, TestData::class.java)
                    json.has("place")           -> gson().fromJson(json, RatingData::class.java)
                    json.has("image")           -> gson().fromJson(json, ContinueData::class.java)
                    json.has("discovers")       -> gson().fromJson(json, DiscoverData::class.java)
                    json.has("info_string")       -> gson().fromJson(json, KpiInformation::class.java)
                    // comment maps to PersonalDataStatus here as it does for arrays, but this
                    // gives a single object instead of a list.
                    json.has("comment")       -> gson().fromJson(json, PersonalDataStatus::class.java)
                    // total_amount is tested last, so an object that also has any earlier key
                    // decodes as that earlier type instead of KpiInfoDto.
                    json.has("total_amount")    -> gson().fromJson(json, KpiInfoDto::class.java)
                    else                        -> object : WidgetData {}
                }
            }
            else -> object : WidgetData {}
        }
    }
}
