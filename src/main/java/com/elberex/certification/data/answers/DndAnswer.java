package com.elberex.certification.data.answers;

/**
 * A drag-and-drop pair: the slot is named by correct, and the user has to put answer into it.
 */
public class DndAnswer extends Item {

    private final String answer;
    private final String correct;
    private String userAnswer;

    public DndAnswer(int id, String answer, String correct) {
        super(id);
        this.answer = answer;
        this.correct = correct;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCorrect() {
        return correct;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public boolean isCorrect() {
        return answer != null && answer.equals(userAnswer);
    }
}
