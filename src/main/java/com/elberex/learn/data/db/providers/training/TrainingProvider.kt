package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TrainingProvider @Inject constructor(daoProvider: LearnDaoProvider) :
    DaoExtender<Int, Training>(daoProvider, Training::class.java) {

    /**
     * The trainings that can be downloaded in one quality or more, for the downloads list.
     */
    val qualityDownloadsList: List<Training>
        get() = list.filter { it.downloadable.getQualities().size > 1 }
}
