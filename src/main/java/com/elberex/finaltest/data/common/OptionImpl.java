/*
 * A serializable holder for one answer option, filled by Gson through its private fields and read
 * only through the Option getters.
 */
package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.QuestionImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An answer option as the server sends it and the tables keep it.
 */
public class OptionImpl implements Option, Serializable {

    private int id;
    private String answer;
    private QuestionImage imageAnswer;
    /**
     * The JSON name isCorrect maps to the field correct, which the isCorrect() getter returns.
     */
    @SerializedName("isCorrect")
    private boolean correct;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public QuestionImage getImageAnswer() {
        return imageAnswer;
    }

    @Override
    public boolean isCorrect() {
        return correct;
    }
}
