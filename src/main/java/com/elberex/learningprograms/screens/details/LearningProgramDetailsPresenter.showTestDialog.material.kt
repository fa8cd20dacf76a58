package com.elberex.learningprograms.screens.details

/**
 * Загрузить материал.
 */
internal suspend fun LearningProgramDetailsPresenter.loadMaterial(
    materialId: Int
) = interactor.getMaterial(materialId)
