/*
 * Gson-mapped test settings: a pass threshold, integer flags for skipping material, random order,
 * result text, details, correct answers and recommendations, three result messages and a result
 * value.
 */
package com.elberex.core.data.common.dto;

import com.google.gson.annotations.SerializedName;

public class TestSettingDto {
    /**
     * When reading, Gson takes the value from "final_test_barrier" or from the older name
     * "test_barrier"; when writing, it always uses "final_test_barrier".
     */
    @SerializedName(alternate = {"test_barrier"}, value = "final_test_barrier")
    public int percentGood;
    @SerializedName("allow_skip_material")
    public int allowSkipMaterial;
    @SerializedName("random_questions")
    public int randomQuestions;
    @SerializedName("show_result_text")
    public int showResultText;
    @SerializedName("allow_see_details")
    public int allowSeeDetails;

    @SerializedName("show_correct_answers")
    public int showCorrectAnswers;

    @SerializedName("test_passed")
    public String testPassed;

    @SerializedName("test_failed")
    public String testFailed;
    @SerializedName("test_perfect")
    public String testPerfect;

    @SerializedName("result_value")
    public int resultValue;

    @SerializedName("show_recommendations")
    public int showRecommendations;
}
