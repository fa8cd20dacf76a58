/*
 * Wraps the learning_programs array; the deserializer picks it when an object has that key.
 */
package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName

class LearningProgramData(
    @SerializedName("learning_programs") val learningPrograms: Array<LearningProgramItem>
) : WidgetData
