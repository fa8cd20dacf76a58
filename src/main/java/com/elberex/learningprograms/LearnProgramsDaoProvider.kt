/*
 * Declares the learning-programs object store for AndroidDaoProvider: the database name
 * "learn_programs_module", version 17, the entity classes it manages, and a single name lookup.
 * getTables supplies fourteen table classes. getLearningProgramName queries the LearningProgram
 * DAO by its id column.
 */
package com.elberex.learningprograms

import android.content.Context

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.screens.android.di.AppContext

import java.sql.SQLException

import javax.inject.Inject

class LearnProgramsDaoProvider @Inject constructor(@AppContext context: Context) : AndroidDaoProvider(context, "learn_programs_module", null, 17) {
    /**
     * The arrayOf result is cast unchecked to the array type that the overridden method declares.
     */
    override fun getTables(): Array<Class<Any?>> {
        return arrayOf(
                LearningProgram::class.java, LearningProgramsIsNewBean::class.java,
                LearningProgramMaterial::class.java, ProgramMaterialOfflineStatistic::class.java,
                LearningProgramMaterialStatistic::class.java, LearningProgramSection::class.java,
                ProgramMaterialTestQuestion::class.java, LearningProgramTestAttempt::class.java,
                ProgramMaterialVideoSettings::class.java, InteractionOfflineStatistic::class.java,
                MaterialCheckedBean::class.java, LearningProgramStatistic::class.java,
                ProgramMaterialQuestionSection::class.java, ProgramReview::class.java) as Array<Class<Any?>>
    }

    /**
     * Returns the name of the first LearningProgram whose id column equals idLearnProgram. It
     * returns null when no row matches, when the name is null, or when the query throws
     * SQLException, whose stack trace is printed.
     */
    fun getLearningProgramName(idLearnProgram: Int): String? {
        try {
            val dao = getDao(LearningProgram::class.java)
            // The nullable cast keeps a missing row from throwing, so the safe call on the next
            // line yields null instead.
            val learnProgram: LearningProgram? = dao.queryBuilder().where().eq("id", idLearnProgram).queryForFirst() as LearningProgram?
            return learnProgram?.name
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }
}
