/*
 * Reads interaction statistics recorded offline from the learning-programs database, through the
 * DAO that LearnProgramsDaoProvider supplies. Both lookups match on the material_id column: one
 * takes a set of materials, the other a single material.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionOfflineStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, InteractionOfflineStatistic>(daoProvider, InteractionOfflineStatistic::class.java) {

    fun getByMaterialIds(materialIds: Set<Int>): List<InteractionOfflineStatistic> =
        getListByIds(materialIds, "material_id")

    /**
     * Queries the DAO directly on material_id; if no rows match, the list is empty.
     */
    fun getByMaterialId(materialId: Int): List<InteractionOfflineStatistic> =
        dao.queryBuilder().where().eq("material_id", materialId).query()
}
