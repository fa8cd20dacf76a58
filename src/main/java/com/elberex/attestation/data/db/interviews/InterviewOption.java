package com.elberex.attestation.data.db.interviews;

import com.elberex.core.data.common.QuestionImage;

import java.io.Serializable;

/**
 * An answer option of an interview question: a text or a picture.
 */
public class InterviewOption implements Serializable {

    private int id;
    private String answer = "";
    private QuestionImage imageAnswer;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public QuestionImage getImageAnswer() {
        return imageAnswer;
    }
}
