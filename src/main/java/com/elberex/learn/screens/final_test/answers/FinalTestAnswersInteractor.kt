/*
 * Rebuilds a list of multiple-choice questions for review from a stored final test and the user's
 * saved results. For each saved result it finds the test question with the same id and turns only
 * the options the user picked into answer items, so unpicked options never appear. The presenter
 * first loads the test with getTest off the main thread, then passes it to getMcqAnswers.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

import java.util.LinkedList

class FinalTestAnswersInteractor : Interactor() {

    /**
     * Resolved from the application's assembly when the interactor is constructed, so the
     * application must be set up before this class is created.
     */
    private val compoundProvider: LearnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    fun getMcqAnswers(test: FinalTest, statistic: FinalTestStatistic, best: Boolean): List<Question<*>> {
        val questions = LinkedList<Question<*>>()

        // When best is true the best attempt's results are used, otherwise the last attempt's; if
        // the chosen results are null, an empty list is returned.
        val userResults = if (best) statistic.userResults else statistic.lastUserResults

        if (userResults != null) {
            // The output follows the order of the saved results, not the test. A result whose id
            // matches no question adds nothing.
            for (ur in userResults) {
                for (q in test.questions) {
                    if (ur.getId() == q.id) {
                        val answers = LinkedList<Item>()
                        if (q.image.hasImage()) {
                            answers.add(ImagePreview(q.image))
                        }

                        // Counts correct options only among the user's picks. For example, two
                        // picked options that are both correct give 2 and mark the question as
                        // multi-answer, while one correct and one wrong pick give 1.
                        var correctCount = 0
                        for (userAnswer in ur.userAnswers) {
                            for (option in q.options) {
                                if (userAnswer.getId() == option.id) {
                                    if (option.isCorrect) {
                                        correctCount++
                                    }
                                    val imageAnswer = option.imageAnswer
                                    if (imageAnswer != null) {
                                        val answer = ImageAnswer(option.id, imageAnswer, option.isCorrect)
                                        answer.isSelected = userAnswer.correct
                                        answers.add(answer)
                                    } else {
                                        val answer = McqAnswer(option.id, option.answer, option.isCorrect)
                                        answer.isSelected = userAnswer.correct
                                        answers.add(answer)
                                    }
                                }
                            }
                        }
                        questions.add(McqQuestion(q.id, q.question, answers, "", correctCount > 1, q.recommendation))
                    }
                }
            }
        }
        return questions
    }

    fun getTest(id: Int): FinalTest {
        return compoundProvider.getFinalTest(id)
    }
}
