/*
 * Builds the question list for a learning program material test and turns the user's answers into
 * a scored, saved statistic. getQuestions reads sections and questions through the compound
 * provider, takes random subsets from pool sections, can shuffle the whole list and maps each
 * question to open or multiple-choice items. endSession reads the selection state back from those
 * same items and scores it against the stored options in updateStatus. It then saves the statistic
 * and attempt and caches it as the last attempt. Each provider is looked up once from the
 * application assembly when the interactor is created.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestAttemptProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor

class ProgramMaterialTestInteractor : Interactor() {
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val lastAttemptProvider = BaseApp.getApplication().assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    private val attemptProvider = BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestAttemptProvider::class.java)

    /**
     * Read on each access, so it reflects whichever user the user storage holds at that moment.
     */
    val userId
        get() = userStorage.user.id

    fun getMaterial(materialId: Int): LearningProgramMaterial? =
            compoundProvider.getMaterialByIds(materialId).firstOrNull()

    fun getQuestions(material: LearningProgramMaterial): List<Question<Item>> {
        // Sections and questions are sorted by id so the order of non-pool sections is stable, and
        // questions are grouped by section so they can be pulled per section below.
        val questionSections = compoundProvider.getQuestionSections(material.id).sortedBy { it.id }
        val questions = compoundProvider.getQuestions(material.id).sortedBy { it.id }.groupBy { it.sectionId }

        // Sections are folded in id order into one flat list, and a section with no questions adds
        // nothing.
        return questionSections.fold(listOf<ProgramMaterialTestQuestion>()) { acc, section ->
            val sectionQuestions = questions[section.id] ?: emptyList()
            // Pool sections contribute a random subset of their questions
            val poolQuestions = if (section.isPool && sectionQuestions.isNotEmpty()) {
                // questionCount is clamped to the section's question count, because subList
                // throws when the end index is past the list size.
                sectionQuestions.shuffled().subList(0, minOf(section.questionCount, sectionQuestions.size))
            } else {
                sectionQuestions
            }
            acc + poolQuestions
        }.let { poolOrSectionedQuestions ->
            if (material.isRandomQuestions) {
                // Shuffling the whole test happens after the pool picks, so questions from
                // different sections get mixed together.
                poolOrSectionedQuestions.shuffled()
            } else {
                poolOrSectionedQuestions
            }
        }.map { question ->
            val items = mutableListOf<Item>()

            // An image preview is placed first, and only when the image reports a size.
            question.image?.let { if (it.hasAnySize()) items.add(ImagePreview(it)) }

            val answers = if (question.isOpenQuestion) {
                // An open question gets a single comment item after any preview, showing the
                // comment hint text.
                items.add(CommentAnswer(question.id, question.name, stringProvider.getCommentAnswerHint(), true))
                McqOpenQuestion(question.id, question.name, items, stringProvider.getOpenQuestionDescription(), false)
            } else {
                // Counts the correct options during mapping; the last McqQuestion argument is true
                // when there is more than one, so two correct options give true and one gives
                // false.
                var isTypeRadioButton = 0

                items.addAll(
                        question.options.map {
                            if (it.isCorrect) isTypeRadioButton++
                            when {
                                // An option with an image answer becomes an image item, and any
                                // other option becomes a text choice item.
                                it.imageAnswer != null -> ImageAnswer(it.id, it.imageAnswer, it.isCorrect)
                                else -> McqAnswer(it.id, it.mcqAnswer, it.isCorrect)
                            }
                        }
                )

                McqQuestion(
                        question.id,
                        question.name,
                        items,
                        isTypeRadioButton > 1
                )
            }

            answers
        }
    }

    suspend fun endSession(attempt: Int, material: LearningProgramMaterial, items: List<Question<Item>>): LearningProgramMaterialStatistic {
        // The statistic id is the material id, and the attempt number comes from the caller.
        val statistic = LearningProgramMaterialStatistic().apply {
            id = material.id
            type = "test"
            this.attempt = attempt
        }
        statistic.setResults(items.map { question ->
            val userAnswers = mutableListOf<Int>()
            var comment = ""
            var isSelected = false
            // Only selected toggle items count: selected choice and image items add their ids, and
            // a selected comment item supplies its trimmed text.
            for (item in question.items) {
                if (item is ToggleAnswer && item.isSelected) {
                    isSelected = true
                    when (item) {
                        is McqAnswer -> userAnswers.add(item.id)
                        is ImageAnswer -> userAnswers.add(item.id)
                        is CommentAnswer -> comment = item.userAnswerTrimmed
                    }
                }
            }
            // Open questions are always marked checking; other questions are rated by their own
            // isCorrect only if something was selected, and unanswered ones get none.
            val status = when {
                question is McqOpenQuestion -> "checking"
                isSelected -> {
                    when {
                        question.isCorrect -> "completed"
                        !question.isCorrect -> "failure"
                        else -> "none"
                    }
                }
                else -> "none"
            }
            // Scores start at 0 here, and updateStatus overwrites them for questions answered
            // fully correctly.
            LearningProgramTestUserResult(question.id, userAnswers, comment, status, "", 0)
        })
        // Must run before saving, so that percent, points and status are stored together with the
        // results.
        updateStatus(material, statistic)
        // A storage failure is only printed; the statistic is still cached and returned.
        try {
            compoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic(statistic))
            attemptProvider.addObject(LearningProgramTestAttempt(statistic.id, statistic.results))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        lastAttemptProvider.setCacheLastAttempt(statistic)
        return statistic
    }

    private fun updateStatus(
            material: LearningProgramMaterial,
            statistic: LearningProgramMaterialStatistic
    ) {
        // Questions are reloaded by the result ids and indexed by id for lookup.
        val questions = compoundProvider.getQuestions(statistic.results.map { it.id }).map { it.id to it }.toMap()
        var commonPoints = 0
        var possiblePoints = 0
        var isHasDiscussionQuestions = false

        statistic.results.forEach { question ->
            val answerQuestion = questions[question.id]
            if (answerQuestion != null) {
                if (answerQuestion.isOpenQuestion) {
                    isHasDiscussionQuestions = true
                }
                // Every question that is found adds its score to the possible total, open
                // questions included.
                possiblePoints += answerQuestion.score
                // A question scores only when exactly the correct answers were chosen
                val correctAnswerIds = answerQuestion.options.mapNotNull { if (it.isCorrect) it.id else null }
                // With correct ids [3, 5], the answers [5, 3] score, [3, 5, 7] fail the size check
                // and [3] fails the containment check.
                val isCorrectRightAnswers = correctAnswerIds.all { question.userAnswers.contains(it) }
                val notContainsIncorrectAnswers = correctAnswerIds.size == question.userAnswers.size
                if (isCorrectRightAnswers && notContainsIncorrectAnswers) {
                    question.scores = answerQuestion.score
                    commonPoints += question.scores
                }
            } else {
                // If a result's question is not found, the method returns at once, and percent,
                // points and status stay as they were.
                return
            }
        }

        // For example, 7 of 10 points gives 70, and integer truncation makes 2 of 3 give 66.
        statistic.percent = if (commonPoints > 0) {
            ((commonPoints.toFloat() / possiblePoints) * 100).toInt()
        } else {
            0
        }
        statistic.points = commonPoints
        statistic.status = when {
            // Any open question makes the whole test pending regardless of its score; otherwise a
            // percent exactly equal to testBarrier counts as completed.
            isHasDiscussionQuestions -> "checking"
            statistic.percent >= material.testBarrier -> "completed"
            statistic.percent < material.testBarrier -> "failure"
            else -> "none"
        }
    }

    fun getCurrentAttempt(id: Int) = compoundProvider.getCurrentAttempt(id)

}
