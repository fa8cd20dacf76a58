/*
 * Stores ProgramMaterialQuestionSection rows through DaoExtender and adds one lookup of the
 * sections that belong to a test.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSectionsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramMaterialQuestionSection>(daoProvider, ProgramMaterialQuestionSection::class.java) {

    /**
     * The test id is matched against "material_id", the column the section constructor fills from
     * dto.testId, so here a test id and a material id are the same key.
     */
    fun getSectionsByTestId(testId: Int): List<ProgramMaterialQuestionSection> =
        dao.queryBuilder().where().eq("material_id", testId).query()
}
