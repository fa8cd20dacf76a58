/*
 * Loads the trainings catalogue from the compound repository and converts it into view rows,
 * passing the filter arguments to both the repository and the converter. The converter holds those
 * arguments as state between setArg and clearArgs, so each conversion uses the arguments set last.
 * It can also cancel repository work and look up a single training by id.
 */
package com.elberex.learn.screens.mainscreen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearnInteractor @Inject constructor() : Interactor() {

    /**
     * All three dependencies come from the application's assembly rather than from constructor
     * injection.
     */
    private val repository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)
    private val converter = BaseApp.getApplication().assembly.getInstance(LearnCacheToViewConverter::class.java)
    private val provider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    /**
     * The catalogue after the filters of arg, each time the trainings are read or loaded.
     */
    fun getData(listener: EmitListener<List<ComponentData>>, arg: Array<out Any>) {
        repository.getData(EmitBuilder<LearnDatabaseNewModel>()
            .onSuccess { data, source ->
                converter.setArg(*arg)
                // Arguments are set again on every success and cleared only in onCompleted, so
                // each delivered result is converted with them.
                listener.onSuccess(converter.convert(data.trainings), source)
            }
            .onError { listener.onError(it) }
            .onCompleted {
                listener.onCompleted()
                converter.clearArgs()
            }
            .build(), *arg)
    }

    fun cancelRepository() = repository.cancel()

    /**
     * Returns the first match, or null when the id is unknown.
     */
    fun getTraining(id: Int): Training? = provider.getTrainingsByIds(id).firstOrNull()
}
