package com.elberex.finaltest.data.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's answer to one question: every option of it, each with whether the user picked it
 * (correct).
 */
public class UserResults implements Serializable {

    private final int id;
    public final List<UserAnswer> userAnswers;

    public UserResults(int id, List<UserAnswer> userAnswers) {
        this.id = id;
        this.userAnswers = new ArrayList<>(userAnswers);
    }

    public int getId() {
        return id;
    }

    public static class UserAnswer implements Serializable {

        private final int id;
        public final boolean correct;

        public UserAnswer(int id, boolean correct) {
            this.id = id;
            this.correct = correct;
        }

        public int getId() {
            return id;
        }
    }
}
