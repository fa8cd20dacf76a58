package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.QuestionImage;

import java.util.List;

/**
 * A question of a test: its text, picture, answer options and the recommendation shown after it.
 */
public interface QuestionCommon {

    int getId();

    String getQuestion();

    QuestionImage getImage();

    List<Option> getOptions();

    String getRecommendation();
}
