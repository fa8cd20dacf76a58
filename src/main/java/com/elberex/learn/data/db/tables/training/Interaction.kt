package com.elberex.learn.data.db.tables.training

import com.elberex.core.data.api.ApiFile
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A task inside a material's video at timestamp (ms): "mcq" or "select_image" (options), "dnd"
 * (dndAnswers) or "video" (video, durationInteraction seconds long).
 */
@DatabaseTable
class Interaction {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var materialId: Int = 0

    @DatabaseField(columnName = Material.COLUMN_TRAINING_ID)
    var trainingId: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var required: Boolean = false

    @DatabaseField
    var scores: Int = 0

    @DatabaseField
    var durationInteraction: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = HashMap()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var dndAnswers: ArrayList<DndItem> = ArrayList()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options: ArrayList<OptionImpl> = ArrayList()

    var interactionStatistic: InteractionStatistic? = null

    /**
     * A text and the slot it belongs to.
     */
    class DndItem(val answer: String, val correct: String) : Serializable
}
