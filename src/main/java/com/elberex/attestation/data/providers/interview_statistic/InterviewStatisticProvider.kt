/*
 * Reads stored interview statistics through the DAO: one by id, or all of those marked as having
 * unsent attempts.
 */
package com.elberex.attestation.data.providers.interview_statistic

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterviewStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, InterviewStatistic>(daoProvider, InterviewStatistic::class.java) {

    /**
     * A new statistic only gets its id and is not written here. The caller must store it for it to
     * last.
     */
    fun getOrCreate(id: Int): InterviewStatistic = getObject(id) ?: InterviewStatistic().also { it.id = id }

    /**
     * Loads the whole unsent list just to check whether it is empty.
     */
    fun hasStatistic(): Boolean = getUnsent().isNotEmpty()

    fun getUnsent(): List<InterviewStatistic> = dao.queryForEq(InterviewStatistic.COLUMN_HAS_UNSENT, true)
}
