/*
 * Holds one continue-learning item decoded by Gson; the deserializer builds it for an object whose
 * first matching key is image.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class ContinueData(
    val id: Int,
    val name: String,
    val image: Image?,
    val type: String,
    @SerializedName("image_wide")
    val imageWide: Image?
) : WidgetData {

    /**
     * The type field is compared against these two values.
     */
    companion object {
        const val trainingContinue = "training"
        const val learningProgramContinue = "learning_program"
    }
}
