package com.elberex.core.data.api.dto.training

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.core.data.common.dto.TestSettingDto
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A training as the server sends it; its sections and final test are read by the learn module's
 * mapper. Times are in seconds.
 */
class TrainingDTO(
    val id: Int,
    val categoryId: Int,
    val name: String?,
    val description: String?,
    val order: Int,
    val isNew: Int,
    val isRequired: Int,
    val updatedAt: Long,
    val duration: Long,
    val tags: List<String>?,
    val image: Image?,
    val imageWide: Image?,
    val pdf: ApiFile?,
    val html: ApiFile?,
    val scorm: ApiFile?,
    val testSettings: TestSettingDto?,
    val sections: JsonArray?,
    val finalTest: JsonObject?
)
