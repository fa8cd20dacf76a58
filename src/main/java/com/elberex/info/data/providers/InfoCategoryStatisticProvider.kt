package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server's view state of each category.
 */
@Singleton
class InfoCategoryStatisticProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoCategoryStatistic>(daoProvider, InfoCategoryStatistic::class.java) {

    /**
     * How many categories the server reports as new.
     */
    val newCount: Long
        get() = dao.queryBuilder().where().eq(InfoCategoryStatistic.COLUMN_IS_NEW, true).countOf()
}
