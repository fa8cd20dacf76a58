package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.QuestionImage;

/**
 * An answer option of a question: a text or a picture, right or wrong.
 */
public interface Option {

    int getId();

    String getAnswer();

    QuestionImage getImageAnswer();

    boolean isCorrect();
}
