/*
 * Reads the stored interviews through the DAO, one level at a time.
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterviewProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, Interview>(daoProvider, Interview::class.java) {

    /**
     * Returns only rows of the given level, ascending by order. A level id that matches no row
     * gives an empty list.
     */
    fun getListByLevelId(levelId: Int): List<Interview> =
        dao.queryBuilder().orderBy("order", true).where().eq(Interview.COLUMN_LEVEL, levelId).query()
}
