package com.elberex.core.data;

/**
 * The average mark of a material: its text, whether there are enough marks to show it, and
 * whether the user has marked the material.
 */
public class AverageScoreComponent {

    private final String scoreText;
    private final boolean marksEnoughForView;
    private final boolean scoreMarked;

    public AverageScoreComponent(String scoreText, boolean marksEnoughForView, boolean scoreMarked) {
        this.scoreText = scoreText;
        this.marksEnoughForView = marksEnoughForView;
        this.scoreMarked = scoreMarked;
    }

    public String getScoreText() {
        return scoreText;
    }

    public boolean isMarksEnoughForView() {
        return marksEnoughForView;
    }

    public boolean isScoreMarked() {
        return scoreMarked;
    }
}
