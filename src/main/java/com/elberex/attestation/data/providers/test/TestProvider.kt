/*
 * Reads the stored tests through the DAO, one level at a time, whatever their type argument.
 */
package com.elberex.attestation.data.providers.test

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.tests.Test
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TestProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, Test<*>>(daoProvider, Test::class.java) {

    /**
     * Returns only rows of the given level, ascending by order.
     */
    fun getListByLevelId(levelId: Int): List<Test<*>> =
        dao.queryBuilder().orderBy("order", true).where().eq(Test.COLUMN_LEVEL, levelId).query()
}
