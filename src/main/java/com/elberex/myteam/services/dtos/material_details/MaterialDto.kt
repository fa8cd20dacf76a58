/*
 * Gson model of one material's details. Test, final_test, interview, event and both images are
 * nullable, and Gson leaves them null when their JSON keys are absent.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialDto constructor(
        val id: Int,
        val name: String,
        val type: String,
        val image: Image?,
        @SerializedName("image_wide")
        val imageWide: Image?,
        val test: TestDto?,
        @SerializedName("final_test")
        val finalTest: TestDto?,
        val interview: InterviewDto?,
        val event: EventDto?
)
