package com.elberex.finaltest.data.common;

import java.util.List;

/**
 * A test with its questions, as the test screens of the learn and attestation modules read it.
 */
public interface TestCommon {

    int getId();

    List<QuestionCommon> getQuestions();
}
