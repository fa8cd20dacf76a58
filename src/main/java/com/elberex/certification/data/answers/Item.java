/*
 * Base of every cell on a question page: a fixed id, a selection flag and each subclass's own rule
 * for being correct.
 */
package com.elberex.certification.data.answers;

/**
 * One cell of a question page.
 */
public abstract class Item {

    private final int id;
    /**
     * Starts out unselected.
     */
    private boolean selected;

    protected Item(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract boolean isCorrect();
}
