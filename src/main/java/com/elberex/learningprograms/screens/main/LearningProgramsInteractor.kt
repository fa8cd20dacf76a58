/*
 * Fetches learning-program data through a compound repository taken from the application's
 * assembly, converts each successful result into ComponentData with a shared converter, and passes
 * success, error and completion on to the caller's listener. The same args go both to the
 * repository request and to the converter.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabse
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramsInteractor : Interactor() {

    private val compoundRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramCompoundRepository::class.java)


    private val leaningProgramsConverter = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramConverter::class.java)

    fun getLearningPrograms(listener: EmitListener<ComponentData>, vararg args: Any) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabse>()
                .onSuccess { data, source ->
                    leaningProgramsConverter.apply { setArgs(*args) }
                    val convertedData: ComponentData = leaningProgramsConverter.convert(data)
                    listener.onSuccess(convertedData, source)
                }
                .onError(listener::onError)
                .onCompleted(listener::onCompleted)
                .build(), *args
        )
    }

    fun cancel() {
        compoundRepository.cancel()
    }
}
