package com.elberex.learn.screens.tags

import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TagsInteractor @Inject constructor(private val provider: LearnCompoundProvider) : Interactor() {

    /**
     * Every tag of the category's trainings (of all trainings for -1), in alphabetical order.
     */
    fun getTags(categoryId: Int): List<String> =
        provider.getTrainingsByIds().filter { categoryId == -1 || it.categoryId == categoryId }
            .flatMap { it.tags }.distinct().sorted()
}
