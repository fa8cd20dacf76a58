package com.elberex.certification.data.answers;

/**
 * A cell of the results grid.
 */
public abstract class Answer extends Item {

    protected Answer() {
        super(0);
    }
}
