/*
 * Reads a material, its questions and its statistic through the compound provider and checks
 * whether the test content can be shown. contentLoaded returns true right away when the device is
 * online or the material has no image questions. Otherwise it collects the answer images that have
 * a url and the question images, then asks the context service whether all of them are loaded.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.ListDownloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersInteractor @Inject constructor(
    val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    val contextInteractorService: LearnProgramContextInteractorService
) : Interactor() {

    fun getMaterial(materialId: Int, isShowBestResult: Boolean): LearningProgramMaterial? {
        return learningProgramsCompoundProvider.getMaterial(materialId)
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }

    /**
     * Offline with image questions is the only case that depends on downloaded files.
     */
    fun contentLoaded(testMaterial: LearningProgramMaterial): Boolean {
        if (contextInteractorService.isOnline) {
            return true
        }
        if (!testMaterial.hasImageQuestion) {
            return true
        }
        val imageAnswers: MutableList<Any> = ArrayList()
        // If questions is null, the list stays empty and isLoaded is still called, with an empty
        // list.
        testMaterial.questions?.let { questions ->
            for (question in questions) {

                //add answers
                for (answer in question.options) {
                    val imageAnswer = answer.imageAnswer
                    // Answer images without a url are skipped, so they never block the check.
                    if (imageAnswer != null && imageAnswer.url != null) {
                        imageAnswers.add(imageAnswer)
                    }
                }

                //add question
                if (question.options.isNotEmpty()) {
                    val image = question.image
                    if (image != null) {
                        imageAnswers.add(image)
                    }
                }
            }
        }

        // For example, two answer images with urls plus one question image give a three-element
        // list to check.
        return contextInteractorService.isLoaded(ListDownloadable(imageAnswers as List<QuestionImage>))
    }
}
