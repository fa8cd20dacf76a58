/*
 * Gson model of one material in an employee's details, holding its id, order, type, images and
 * progress. The JSON key image_wide fills imageWide, and only that image may be null.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

class EmployeeDetailsMaterialDto constructor(
        val id: Int,
        @ValidationRule(canBeNull = false) val name: String,
        val order: Int,
        val type: String,
        val image: Image,
        @SerializedName("image_wide")
        val imageWide: Image?,
        val progress: EmployeeDetailsMaterialProgressDto
)
