package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server's view, favourite and new state of each material.
 */
@Singleton
class InfoMaterialStatisticProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoMaterialStatistic>(daoProvider, InfoMaterialStatistic::class.java) {

    /**
     * How many materials the server reports as new.
     */
    val newCount: Long
        get() = dao.queryBuilder().where().eq(InfoMaterialStatistic.COLUMN_IS_NEW, true).countOf()
}
