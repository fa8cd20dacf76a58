/*
 * A database row for one training category, with its name and sort order; trainings point to it
 * through their categoryId column.
 */
package com.elberex.learn.data.db.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class TrainingCategory {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    /**
     * Seconds.
     */
    @DatabaseField
    var updatedAt: Long = 0
}
