package com.elberex.learn.services.repo

import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic

/**
 * The statistics made here to send: timestampToIdMap holds the version of the server's final test
 * statistic of each training, viewedIds the trainings no longer new, ids the trainings sent.
 */
class LearnStatisticDatabaseModel(
    val timestampToIdMap: Map<Int, Long>,
    val materialStatistic: List<MaterialOfflineStatistic>,
    val interactionStatistic: List<InteractionOfflineStatistic>,
    val trainingStatistic: List<TrainingOfflineStatistic>,
    val scormStatistic: List<ScormOfflineStatistic>,
    val finalTestStatistic: List<FinalTestOfflineStatistic>,
    val viewedIds: List<Int>,
    val ids: List<Int>
)
