package com.elberex.certification.data.answers;

/**
 * A drag-and-drop slot: the answer shown on it and the answer that has to be put there.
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

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public boolean isCorrect() {
        return userAnswer != null && userAnswer.equals(correct);
    }
}
