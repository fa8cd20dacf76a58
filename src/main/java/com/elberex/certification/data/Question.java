/*
 * Holds one question page: its id, its title and its list of items, plus a description,
 * recommendation and multiple-answer flag. Subclass constructors set those three through protected
 * fields. isCorrect grades the whole page by asking every item in turn, so each item type decides
 * its own correctness.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

/**
 * A question page: its items are the answers (and the question's picture). It is answered
 * correctly when every item is.
 */
public class Question<T extends Item> {

    private final int id;
    private final String title;
    private final List<T> items;
    protected String description;
    /**
     * The recommendation starts empty, while the description stays null unless a subclass sets it.
     */
    protected String recommendation = "";
    protected boolean multipleAnswers;

    public Question(int id, String title, List<T> items) {
        this.id = id;
        this.title = title;
        // The list is stored as passed, so callers that change it change the question's items.
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isMultipleAnswers() {
        return multipleAnswers;
    }

    public String getRecommendation() {
        return recommendation;
    }

    /**
     * Stops at the first item that reports false. An empty item list counts as correct.
     */
    public boolean isCorrect() {
        for (T item : items) {
            if (!item.isCorrect()) {
                return false;
            }
        }
        return true;
    }
}
