package com.elberex.results.screens.learn_statistic_details

import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** Reads a course with its statistic, final test and sections from the learn store. */
class LearnStatisticDetailsInteractor @Inject constructor(
    private val learnCompoundProvider: LearnCompoundProvider
) : Interactor() {

    fun getTraining(id: Int): Training? = learnCompoundProvider.getTrainingsByIds(id).firstOrNull()

    fun getInteractions(trainingId: Int) = learnCompoundProvider.getInteractions(trainingId)

    /** Seconds the user spent in each material of the course. */
    fun getMaterialDurations(trainingId: Int) = learnCompoundProvider.getMaterialDurations(trainingId)
}
