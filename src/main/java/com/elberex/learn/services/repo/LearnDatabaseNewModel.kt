/*
 * Carries one list per learn table to LearnCompoundProvider.addAll, which writes each list into
 * its table. Only categories and trainings must be passed; every other list defaults to empty, so
 * a model built with just those two writes nothing to the other tables.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.MaterialInfo
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory

/**
 * Rows of the learn tables: what the screens read (categories, trainings) and, from the server,
 * everything that goes with them.
 */
class LearnDatabaseNewModel(
    categories: List<TrainingCategory>?,
    val trainings: List<Training>,
    val sections: List<Section> = emptyList(),
    val materials: List<Material> = emptyList(),
    val materialInfos: List<MaterialInfo> = emptyList(),
    val interactions: List<Interaction> = emptyList(),
    val finalTests: List<FinalTest> = emptyList(),
    val trainingStatistics: List<TrainingStatistic> = emptyList(),
    val sectionStatistics: List<SectionStatistic> = emptyList(),
    val materialStatistics: List<MaterialStatistic> = emptyList(),
    val interactionStatistics: List<InteractionStatistic> = emptyList(),
    val scormStatistics: List<ScormStatistic> = emptyList(),
    val finalTestStatistics: List<FinalTestStatistic> = emptyList()
) {
    /**
     * A null category list from the caller becomes an empty list, so addAll and readers never see
     * null.
     */
    val categories: List<TrainingCategory> = categories ?: emptyList()

    /**
     * A model with no rows at all: every list is empty.
     */
    constructor() : this(null, emptyList())
}
