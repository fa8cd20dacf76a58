/*
 * Singleton access to ProgramReview rows with Int keys. It answers whether a program has any
 * review and which programs have reviews.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramsReviewsProvider @Inject
constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, ProgramReview>(daoProvider, ProgramReview::class.java) {

    // Counts matching rows instead of loading them. Any count above 0 means a review exists, and a
    // failed query reports false.
    fun isReviewForProgramExists(programId: Int): Boolean {
        try {
            return dao.queryBuilder()
                .selectColumns("learning_program_id")
                .where().eq("learning_program_id", programId)
                .countOf() > 0
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return false
    }

    // Gives one entry per review rather than per program, so a program with two reviews appears
    // twice in the result.
    fun getProgramIds(): List<Int> {
        try {
            return dao.queryBuilder()
                .selectColumns("id", "learning_program_id")
                .query().map { it.programId }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return emptyList()
    }
}
