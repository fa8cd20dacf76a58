/*
 * One page of learning programs inside the common API envelope; Gson fills learningPrograms from
 * the JSON key learning_programs, next to the paging meta.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.google.gson.annotations.SerializedName

class LearningProgramsResponse : BaseElberexBean<LearningProgramsResponse.Data, Any>() {
    class Data(val meta: Meta, @SerializedName("learning_programs") val learningPrograms: List<LearningProgramDto>)
}
