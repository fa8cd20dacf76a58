/*
 * Reads the stored interview levels through the DAO.
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.interviews.InterviewLevel
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterviewLevelProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, InterviewLevel>(daoProvider, InterviewLevel::class.java) {

    /**
     * Ascending by the "order" column. Unlike the test-level query, an SQLException here is not
     * caught and reaches the caller.
     */
    fun getListOrdered(): List<InterviewLevel> = dao.queryBuilder().orderBy("order", true).query()
}
