/*
 * Stores final test attempts in their own table through the learn module's DAO provider.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Final test attempts made here and not sent yet.
 */
@Singleton
class FinalTestStatisticProvider @Inject constructor(daoProvider: LearnDaoProvider) :
    DaoExtender<Int, FinalTestOfflineStatistic>(daoProvider, FinalTestOfflineStatistic::class.java) {

    /**
     * True while at least one attempt is in the table.
     */
    fun hasStatistic(): Boolean = isNotEmpty
}
