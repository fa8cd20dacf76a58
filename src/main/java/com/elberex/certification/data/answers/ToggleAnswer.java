package com.elberex.certification.data.answers;

/**
 * An answer the user picks (or fills in) by selecting it.
 */
public abstract class ToggleAnswer extends Item {

    protected ToggleAnswer(int id) {
        super(id);
    }
}
