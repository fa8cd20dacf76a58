/*
 * Reads the stored competency tests through the DAO, ordered by their order column, and counts the
 * ones that are new and not yet attempted.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.competencies.CompetencyTest
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CompetenciesProvider @Inject constructor(daoProvider: AttestationDaoProvider) :
    DaoExtender<Int, CompetencyTest>(daoProvider, CompetencyTest::class.java) {

    /**
     * Ascending by the "order" column.
     */
    fun getTests(): List<CompetencyTest> = dao.queryBuilder().orderBy("order", true).query()

    /**
     * New tests not started yet.
     */
    fun getNewCompetenciesCount(): Int = getTests().count { it.isNew() && it.currentTurn == 0 }
}
