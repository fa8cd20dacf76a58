/*
 * Finds the stored competency tests marked as having unsent attempts. hasStatistic runs the same
 * query and only checks whether the result is non-empty.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.competencies.CompetencyTest
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The competency test attempts that wait to be sent.
 */
@Singleton
class CompetenciesTestStatisticProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, CompetencyTest>(daoProvider, CompetencyTest::class.java) {

    fun hasStatistic(): Boolean = getUnsent().isNotEmpty()

    /**
     * Matches rows whose has-unsent column equals true.
     */
    fun getUnsent(): List<CompetencyTest> = dao.queryForEq(CompetencyTest.COLUMN_HAS_UNSENT, true)
}
