package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Subcategories of the loaded categories.
 */
@Singleton
class InfoSubCategoryProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoSubCategory>(daoProvider, InfoSubCategory::class.java) {

    /**
     * Every stored subcategory with only its id and update time; empty when the query fails.
     */
    val updates: List<InfoSubCategory>
        get() = try {
            dao.queryBuilder().selectColumns(InfoSubCategory.COLUMN_ID, InfoSubCategory.COLUMN_UPDATE_AT).query()
        } catch (e: SQLException) {
            emptyList()
        }
}
