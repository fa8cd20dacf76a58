package com.elberex.certification.data.answers;

public class McqAnswer extends ToggleAnswer {

    private final String answer;
    private final boolean correct;

    public McqAnswer(int id, String answer, boolean correct) {
        super(id);
        this.answer = answer;
        this.correct = correct;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isCorrectAnswer() {
        return correct;
    }

    /**
     * Answered correctly: a right answer is selected, a wrong one is not.
     */
    @Override
    public boolean isCorrect() {
        return isSelected() == correct;
    }
}
