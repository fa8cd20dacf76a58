package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

/**
 * One page of "id, updated at" pairs, the answer of every .../updates endpoint.
 */
class UpdatedAtListDto(val meta: Meta, @SerializedName("updates") val updatedAtDto: List<UpdatedAtDto>)
