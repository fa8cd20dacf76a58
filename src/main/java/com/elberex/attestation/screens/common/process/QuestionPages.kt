/*
 * Builds McqQuestion pages from stored questions with the items in a fixed order. A preview comes
 * first, only when the question's image reports one, and then one item follows per option in
 * option order. Test pages keep each option's isCorrect flag and the recommendation. Interview
 * pages set every correctness flag to false and have no selection step.
 */
package com.elberex.attestation.screens.common.process

import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer

/**
 * Question pages of the stored questions: the picture, then an answer per option (a picture
 * answer where the option has one). With the user's answer given, its options come selected.
 */
object QuestionPages {

    fun of(question: TestQuestion, answer: TestUserResult? = null): Question<*> {
        val items = ArrayList<Item>()
        // When hasImage is false no preview is added, so the option items start at index 0.
        question.image?.takeIf { it.hasImage() }?.let { items += ImagePreview(it) }
        question.options.forEach { option ->
            items += if (option.imageAnswer != null) ImageAnswer(option.id, option.imageAnswer, option.isCorrect)
            else McqAnswer(option.id, option.answer, option.isCorrect)
        }
        // Selection matches option ids, and the preview is never selected. Example: options 4, 5
        // and 6 with an answer holding [5] select only item 5. With no answer the loop is skipped.
        answer?.let { items.forEach { item -> item.isSelected = item !is ImagePreview && item.id in it.options } }
        return McqQuestion(question.id, question.question, items, "", question.isMultiple, question.recommendation)
    }

    fun of(question: InterviewQuestion): Question<*> {
        val items = ArrayList<Item>()
        question.image?.takeIf { it.hasImage() }?.let { items += ImagePreview(it) }
        question.options.forEach { option ->
            items += if (option.imageAnswer != null) ImageAnswer(option.id, option.imageAnswer, false)
            else McqAnswer(option.id, option.answer, false)
        }
        return McqQuestion(question.id, question.question, items, question.isMultiple)
    }
}
