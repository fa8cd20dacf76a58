/*
 * Loads the training list for the More screen from the learn repository, converts each successful
 * result into view components, and passes the category-name lookup and new-flag clearing on to the
 * provider. The converter holds state between callbacks: getData gives it the request arguments
 * before converting and clears them only in the completion callback, so the arguments stay on the
 * converter from a success until that request completes.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Бизнес логика вью
 */
class MoreInteractor @Inject constructor() : Interactor() {

    /**
     * Repository, converter and provider are taken from the application assembly when the
     * interactor is created, not passed through the injected constructor.
     */
    private val repository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)
    private val converter = BaseApp.getApplication().assembly.getInstance(LearnCacheToViewConverter::class.java)
    private val provider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    /**
     * Достаем список тренингов по категории и тегам
     */
    fun getData(listener: EmitListener<List<ComponentData>>, arg: Array<out Any>) {
        repository.getData(EmitBuilder<LearnDatabaseNewModel>()
            .onSuccess { data, type ->
                converter.setArg(*arg)
                // Only the trainings part of the loaded model is converted and forwarded; the emit
                // type is passed through unchanged.
                val converted = converter.convert(data.trainings)

                listener.onSuccess(converted, type)
            }
            .onError { listener.onError(it) }
            .onCompleted {
                listener.onCompleted()
                // Arguments are cleared after the listener has been told of completion, so they
                // stay set through the whole request.
                converter.clearArgs()
            }
            .build(), *arg)
    }

    /**
     * Убираем флаг "Новый"
     */
    fun clearIsNew(id: Int) {
        provider.clearIsNew(id)
    }

    /**
     * Отмена запроса содержимого экрана
     */
    fun cancelRepository() {
        repository.cancel()
    }

    /**
     * Достаем заголовок (имя категории) по её ид
     */
    fun getCategory(categoryId: Int) : String {
        // Used by the presenter to set the screen title after each successful load.
        return provider.getCategoryName(categoryId)
    }

}
