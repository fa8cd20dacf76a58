/*
 * Holds a training's final test as one database row. Its questions are serialized into a single
 * column and exposed through the TestCommon interface. The user's statistic is not part of the
 * row; it is attached afterwards with setFinalTestStatistic.
 */
package com.elberex.learn.data.db.tables.final_test;

import com.elberex.core.data.common.TestSettings;
import com.elberex.finaltest.data.common.QuestionCommon;
import com.elberex.finaltest.data.common.TestCommon;
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The final test of a training: each question gives scores points when answered right; turnsCount
 * attempts, timeLimit seconds (0 = none).
 */
@DatabaseTable
public class FinalTest implements TestCommon {

    /**
     * Kept as a constant so queries can find the test of a given training by this column.
     */
    public static final String COLUMN_TRAINING_ID = "trainingId";

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(columnName = COLUMN_TRAINING_ID)
    private int trainingId;
    @DatabaseField
    private int scores;
    @DatabaseField
    private int turnsCount;
    @DatabaseField
    private int timeLimit;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private TestSettings testSettings;
    /**
     * A serialized column needs a Serializable field type, which ArrayList is and the List
     * interface is not.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<FinalTestQuestion> questionList = new ArrayList<>();

    /**
     * Not a database field; built from questionList on the first getQuestions call.
     */
    private transient List<QuestionCommon> questions;
    /**
     * Not a database field; null until set, which LearnModule reads as no result yet.
     */
    private transient FinalTestStatistic finalTestStatistic;

    public FinalTest() {
    }

    public FinalTest(int id, int trainingId, int scores, int turnsCount, int timeLimit, TestSettings testSettings, List<FinalTestQuestion> questions) {
        this.id = id;
        this.trainingId = trainingId;
        this.scores = scores;
        this.turnsCount = turnsCount;
        this.timeLimit = timeLimit;
        this.testSettings = testSettings;
        // Copies the given list, so later changes to the caller's list do not reach the test.
        this.questionList = new ArrayList<>(questions);
    }

    @Override
    public int getId() {
        return id;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public int getScores() {
        return scores;
    }

    public int getTurnsCount() {
        return turnsCount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public TestSettings getTestSettings() {
        return testSettings;
    }

    /**
     * The same list on every call, so shuffling or sorting it orders the questions.
     */
    @Override
    public List<QuestionCommon> getQuestions() {
        // The copy widens FinalTestQuestion items to QuestionCommon; reordering it leaves the
        // stored questionList order untouched.
        if (questions == null) questions = new ArrayList<>(questionList);
        return questions;
    }

    public FinalTestStatistic getFinalTestStatistic() {
        return finalTestStatistic;
    }

    public void setFinalTestStatistic(FinalTestStatistic finalTestStatistic) {
        this.finalTestStatistic = finalTestStatistic;
    }
}
