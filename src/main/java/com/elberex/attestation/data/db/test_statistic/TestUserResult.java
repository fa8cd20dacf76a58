package com.elberex.attestation.data.db.test_statistic;

import com.elberex.attestation.data.db.tests.TestQuestion;
import com.elberex.finaltest.data.common.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's answer to one question: the chosen options, or a written answer that a reviewer
 * marks "success" or "fail" with a comment and points.
 */
public class TestUserResult implements Serializable {

    private int id;
    private ArrayList<Integer> options = new ArrayList<>();
    private String userComment = "";
    private String adminComment = "";
    private String status = "";
    private Integer scores;

    private TestUserResult() {
    }

    public TestUserResult(int id, List<Integer> options) {
        this.id = id;
        this.options = new ArrayList<>(options);
    }

    public int getId() {
        return id;
    }

    public List<Integer> getOptions() {
        return options;
    }

    public String getUserComment() {
        return userComment == null ? "" : userComment;
    }

    public String getAdminComment() {
        return adminComment == null ? "" : adminComment;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public Integer getScores() {
        return scores;
    }

    public boolean isQuestionAnswered() {
        return !options.isEmpty() || !getUserComment().isEmpty();
    }

    /**
     * 1 when exactly the right options of the question were chosen, else 0.
     */
    public int getQuestionCompletionScore(TestQuestion question) {
        if (question == null) return 0;
        Set<Integer> right = new HashSet<>();
        for (Option option : question.getOptions()) {
            if (option.isCorrect()) right.add(option.getId());
        }
        return right.equals(new HashSet<>(options)) ? 1 : 0;
    }
}
