/*
 * Gson model of one material in a materials list. It pairs id, order and type with images and with
 * interview, event and progress data. The JSON keys final_test, test and image_wide are mapped
 * onto finalTestResult, testResult and imageWide.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.core.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

class MaterialsMaterialDto constructor(
        val id: Int,
        @ValidationRule(canBeNull = false) val name: String,
        val order: Int,
        val type: String,
        val image: Image,
        @SerializedName("image_wide")
        val imageWide: Image,
        val interview: MaterialsInterview,
        @SerializedName("final_test")
        val finalTestResult: MaterialsTestDto,
        @SerializedName("test")
        val testResult: MaterialsTestDto,
        val event: MaterialDetailsEvent,
        val progress: MaterialsProgressDto
)
