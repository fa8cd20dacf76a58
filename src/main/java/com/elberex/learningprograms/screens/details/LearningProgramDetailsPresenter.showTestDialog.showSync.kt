package com.elberex.learningprograms.screens.details

/**
 * Проверить наличие данных для отправки.
 */
internal suspend fun LearningProgramDetailsPresenter.checkOfflineStatistic(): Boolean =
    interactor.hasOfflineStatistic()
