/*
 * Singleton access to LearningProgramSection rows with Int keys, built on DaoExtender from the
 * injected LearnProgramsDaoProvider.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsSectionProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramSection>(daoProvider, LearningProgramSection::class.java) {

    /**
     * Queries the whole table on every access. On a SQLException it prints the trace and returns
     * an empty list rather than propagating.
     */
    val sectionsLearningPrograms: List<LearningProgramSection>
        get() {
            try {
                return dao.queryBuilder().query()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return emptyList()
        }
}
