/*
 * A serializable question written as part of an Interview's questions column; its options carry
 * either a text or a picture.
 */
package com.elberex.attestation.data.db.interviews;

import com.elberex.core.data.common.QuestionImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question of an interview; it has no right answers.
 */
public class InterviewQuestion implements Serializable {

    private int id;
    private String question = "";
    private QuestionImage image;
    /**
     * Declared as ArrayList, a Serializable type, because the whole question is stored in one
     * database column.
     */
    private ArrayList<InterviewOption> options = new ArrayList<>();
    private boolean multiple;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public QuestionImage getImage() {
        return image;
    }

    public List<InterviewOption> getOptions() {
        return options;
    }

    public boolean isMultiple() {
        return multiple;
    }
}
