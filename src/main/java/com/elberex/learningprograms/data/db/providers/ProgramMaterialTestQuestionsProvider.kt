/*
 * Stores ProgramMaterialTestQuestion rows through DaoExtender. It adds lookups by material and by
 * a list of ids, and a bulk store that goes through addList.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestQuestionsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramMaterialTestQuestion>(daoProvider, ProgramMaterialTestQuestion::class.java) {

    /**
     * Filters on the raw column name "material_id", which must stay equal to the columnName on
     * ProgramMaterialTestQuestion.materialId.
     */
    fun getForMaterialId(materialId: Int): List<ProgramMaterialTestQuestion> =
        dao.queryBuilder().where().eq("material_id", materialId).query()

    /**
     * Stores the questions, replacing the stored ones with the same ids.
     */
    fun update(questions: List<ProgramMaterialTestQuestion>) = addList(questions)

    /**
     * Matches on the "id" column, the primary key of ProgramMaterialTestQuestion.
     */
    fun getByIds(ids: List<Int>): List<ProgramMaterialTestQuestion> = getListByIds(ids, "id")
}
