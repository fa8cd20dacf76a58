package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterial
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Materials of the loaded subcategories.
 */
@Singleton
class InfoMaterialProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoMaterial>(daoProvider, InfoMaterial::class.java) {

    /**
     * Every stored material with only its id and update time; empty when the query fails.
     */
    val updates: List<InfoMaterial>
        get() = try {
            dao.queryBuilder().selectColumns(InfoMaterial.COLUMN_ID, InfoMaterial.COLUMN_UPDATE_AT).query()
        } catch (e: SQLException) {
            emptyList()
        }
}
