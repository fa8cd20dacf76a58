package com.elberex.learningprograms.screens.details

/**
 * Загрузить статистику по материалу.
 */
internal suspend fun LearningProgramDetailsPresenter.loadStatistic(
    materialId: Int
) = interactor.getStatistic(materialId)
