/*
 * Reads and updates the checked and new flags of LearningProgramStatistic rows with nullable Int
 * keys. Queries return id lists, and failures are printed and turned into empty results or no-ops.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject

class ProgramStatisticProvider @Inject
constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int?, LearningProgramStatistic>(daoProvider, LearningProgramStatistic::class.java) {

    // Filters rows where isChecked is true and maps each to its id. Only isChecked is selected, so
    // the mapping relies on id still being filled in.
    fun getIsCheckedIds(): List<Int> {
        try {
            return dao.queryBuilder()
                .selectColumns("isChecked")
                .where().eq("isChecked", true).query()
                .map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    // Same as the checked lookup, but filters on the is_new column.
    fun getIsNewIds(): List<Int> {

        try {
            return dao.queryBuilder()
                    .selectColumns("is_new")
                    .where().eq("is_new", true).query()
                    .map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    // Sets is_new on the single row with this id. If no row matches, nothing changes and no error
    // is raised.
    fun updateIsNew(id: Int, isNew: Boolean) {
        try {
            val update = dao.updateBuilder()
            update.updateColumnValue("is_new", isNew)
            update.where().idEq(id)
            update.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
