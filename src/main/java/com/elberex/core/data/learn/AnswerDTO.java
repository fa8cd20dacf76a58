package com.elberex.core.data.learn;

import com.elberex.core.data.common.QuestionImage;

import java.io.Serializable;

/**
 * An answer option of a question: a text or a picture, and whether it is a right one ("true"/"1";
 * a drag-and-drop option holds the text of its pair here instead).
 */
public class AnswerDTO implements Serializable {

    public int id;
    public String mcqAnswer;
    public QuestionImage imageAnswer;
    public String correct;

    public int getId() {
        return id;
    }

    public String getMcqAnswer() {
        return mcqAnswer;
    }

    public void setMcqAnswer(String mcqAnswer) {
        this.mcqAnswer = mcqAnswer;
    }

    public QuestionImage getImageAnswer() {
        return imageAnswer;
    }

    public void setImageAnswer(QuestionImage imageAnswer) {
        this.imageAnswer = imageAnswer;
    }

    public boolean isCorrect() {
        return "true".equals(correct) || "1".equals(correct);
    }
}
