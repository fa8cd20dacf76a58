/*
 * Singleton read access to LearningProgram rows with Int keys, using the DAO that DaoExtender
 * builds from the injected LearnProgramsDaoProvider. Every query catches SQLException and returns
 * an empty list or null instead of throwing, so callers cannot tell a failure from no data.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgram>(daoProvider, LearningProgram::class.java) {

    /**
     * Reruns an unfiltered query on each read, returning fully loaded programs.
     */
    val learningPrograms: List<LearningProgram>
        get() {
            try {
                return dao.queryBuilder().query()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return emptyList()
        }

    /**
     * Only sections_ids is selected, and the section lists of the matched programs are
     * concatenated with duplicates kept. For example, programs holding [1, 2] and [2, 3] give [1,
     * 2, 2, 3]. Failures are swallowed without printing.
     */
    fun getSectionIdsByIds(ids: List<Int>): List<Int> {
        try {
            return dao.queryBuilder()
                .selectColumns("sections_ids")
                .where().`in`("id", ids)
                .query().flatMap { it.sectionsIds }

        } catch (ignored: SQLException) {
        }

        return emptyList()
    }

    /**
     * Loads just four columns for a download listing, sorted by order descending. Other fields of
     * these objects stay unloaded, so they should not be written back.
     */
    val downloadList: List<LearningProgram>
        get() {
            try {
                return dao.queryBuilder().selectColumns("id", "image_wide", "name", "downloadable")
                    .orderBy("order", false)
                    .query()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            return emptyList()
        }

    /**
     * Returns null both when no program has this id and when the query fails.
     */
    fun getProgramName(programId: Int): String? {
        try {
            val program: LearningProgram? = dao.queryBuilder().where().idEq(programId).queryForFirst()
            return program?.name
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return null
    }
}
