package com.elberex.learn.data.db.tables.final_test;

import com.elberex.core.data.common.QuestionImage;
import com.elberex.finaltest.data.common.Option;
import com.elberex.finaltest.data.common.OptionImpl;
import com.elberex.finaltest.data.common.QuestionCommon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question of a final test, kept inside its test's row.
 */
public class FinalTestQuestion implements QuestionCommon, Serializable {

    private int id;
    private int order;
    private String question = "";
    private QuestionImage image;
    private String recommendation = "";
    private ArrayList<OptionImpl> options = new ArrayList<>();
    private transient List<Option> optionList;

    @Override
    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    /**
     * A question without a picture has an empty one.
     */
    @Override
    public QuestionImage getImage() {
        if (image == null) image = new QuestionImage();
        return image;
    }

    @Override
    public String getRecommendation() {
        return recommendation;
    }

    /**
     * The same list on every call, so shuffling it orders the options.
     */
    @Override
    public List<Option> getOptions() {
        if (optionList == null) optionList = new ArrayList<>(options);
        return optionList;
    }
}
