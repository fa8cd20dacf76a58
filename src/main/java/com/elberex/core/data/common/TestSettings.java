package com.elberex.core.data.common;

import java.io.Serializable;

/**
 * Settings of a test. A null field is not set, so merge() takes it from the other settings.
 */
public class TestSettings implements Serializable {

    public Boolean allowSeeDetails;
    public Boolean randomQuestions;
    public Boolean showCorrectAnswers;
    /**
     * 1 shows nothing, 2 marks right and wrong answers, 3 marks only the wrong ones.
     */
    public Integer showCorrectAnswersSetting;
    public Boolean showRecommendations;
    public Boolean showResultText;
    public Integer resultValue;
    /**
     * The percent of points needed to pass.
     */
    public Integer percentGood;
    public String testPassed;
    public String testFailed;
    public String testPerfect;

    /**
     * These settings with the fields the other settings set put over them.
     */
    public TestSettings merge(TestSettings other) {
        TestSettings result = new TestSettings();
        result.allowSeeDetails = pick(other == null ? null : other.allowSeeDetails, allowSeeDetails);
        result.randomQuestions = pick(other == null ? null : other.randomQuestions, randomQuestions);
        result.showCorrectAnswers = pick(other == null ? null : other.showCorrectAnswers, showCorrectAnswers);
        result.showCorrectAnswersSetting = pick(other == null ? null : other.showCorrectAnswersSetting, showCorrectAnswersSetting);
        result.showRecommendations = pick(other == null ? null : other.showRecommendations, showRecommendations);
        result.showResultText = pick(other == null ? null : other.showResultText, showResultText);
        result.resultValue = pick(other == null ? null : other.resultValue, resultValue);
        result.percentGood = pick(other == null ? null : other.percentGood, percentGood);
        result.testPassed = pick(other == null ? null : other.testPassed, testPassed);
        result.testFailed = pick(other == null ? null : other.testFailed, testFailed);
        result.testPerfect = pick(other == null ? null : other.testPerfect, testPerfect);
        return result;
    }

    private static <T> T pick(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
