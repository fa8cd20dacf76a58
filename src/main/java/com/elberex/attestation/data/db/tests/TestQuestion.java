package com.elberex.attestation.data.db.tests;

import com.elberex.core.data.common.QuestionImage;
import com.elberex.finaltest.data.common.Option;
import com.elberex.finaltest.data.common.OptionImpl;
import com.elberex.finaltest.data.common.QuestionCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A question of a test or of a competency test, with its options and the points it gives.
 */
public class TestQuestion implements QuestionCommon, Serializable {

    private int id;
    private String question = "";
    private QuestionImage image;
    private ArrayList<OptionImpl> options = new ArrayList<>();
    private boolean multiple;
    private int scores = 1;
    private String recommendation = "";
    /**
     * The skill a competency test question measures; null in plain tests.
     */
    private String competency;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    @Override
    public QuestionImage getImage() {
        return image;
    }

    @Override
    public List<Option> getOptions() {
        return Collections.unmodifiableList(options);
    }

    public boolean isMultiple() {
        return multiple;
    }

    public int getScores() {
        return scores;
    }

    @Override
    public String getRecommendation() {
        return recommendation == null ? "" : recommendation;
    }

    public String getCompetency() {
        return competency;
    }
}
