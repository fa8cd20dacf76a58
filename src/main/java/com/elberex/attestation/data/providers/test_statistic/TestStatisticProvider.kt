package com.elberex.attestation.data.providers.test_statistic

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TestStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, TestStatistic>(daoProvider, TestStatistic::class.java) {

    /**
     * The stored statistic, or an empty one (not stored) for a test never taken.
     */
    fun getOrCreate(id: Int): TestStatistic = getObject(id) ?: TestStatistic().also { it.id = id }

    /**
     * Whether attempts wait to be sent.
     */
    fun hasStatistic(): Boolean = getUnsent().isNotEmpty()

    fun getUnsent(): List<TestStatistic> = dao.queryForEq(TestStatistic.COLUMN_HAS_UNSENT, true)
}
