package com.elberex.info.services.repo

import com.elberex.core.services.repository.MemoryStorage
import javax.inject.Singleton

/**
 * The categories last read from the database, each with its subcategories and materials.
 */
@Singleton
class InfoMemoryStorage : MemoryStorage<InfoDatabaseData> {

    private var categories = InfoDatabaseData(emptyList())

    override val hasCache: Boolean
        get() = categories.categories.isNotEmpty()

    /**
     * No ids gives every category.
     */
    override fun getByIds(vararg ids: Int): InfoDatabaseData =
        if (ids.isEmpty()) categories
        else InfoDatabaseData(categories.categories.filter { it.id in ids })

    override fun clear() {
        categories = InfoDatabaseData(emptyList())
    }

    /**
     * Categories already held are replaced by the new ones with the same id.
     */
    override fun add(newData: InfoDatabaseData) {
        categories = InfoDatabaseData(categories.categories - newData.categories.toSet() + newData.categories)
    }
}
