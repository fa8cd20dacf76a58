/*
 * Reads from LearnCompoundProvider what the final-test details screen needs: a training's final
 * test and its name, which is null when no training has that id.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

internal class FinalTestDetailsInteractor @Inject constructor(private val provider: LearnCompoundProvider) : Interactor() {

    fun getTest(trainingId: Int): FinalTest = provider.getFinalTest(trainingId)

    fun getTrainingName(trainingId: Int): String? = provider.getTrainingsByIds(trainingId).firstOrNull()?.name
}
