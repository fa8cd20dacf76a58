package com.elberex.learn.screens.final_test.process

import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.learn.data.db.tables.final_test.FinalTestQuestion

/**
 * The questions in the order the test gives them.
 */
class QuestionOrder : Comparator<QuestionCommon> {
    override fun compare(first: QuestionCommon, second: QuestionCommon): Int =
        ((first as? FinalTestQuestion)?.order ?: 0).compareTo((second as? FinalTestQuestion)?.order ?: 0)
}
