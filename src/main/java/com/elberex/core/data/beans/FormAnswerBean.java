package com.elberex.core.data.beans;

import java.io.Serializable;

/**
 * The user's answer to a question of the company questionnaire.
 */
public class FormAnswerBean implements Serializable {

    private int id;
    private String name;
    private String answer;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }
}
