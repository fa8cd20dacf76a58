/*
 * Builds a multiple-choice question from its answer items. The constructors set the protected
 * fields inherited from Question: the multiple-answer flag, and in the longer one also the
 * description and recommendation.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

/**
 * A multiple-choice question; with multiple answers off, choosing one answer drops the others.
 */
public class McqQuestion extends Question<Item> {

    public McqQuestion(int id, String title, List<Item> items, boolean multiple) {
        super(id, title, items);
        this.multipleAnswers = multiple;
    }

    public McqQuestion(int id, String title, List<Item> items, String description, boolean multiple, String recommendation) {
        this(id, title, items, multiple);
        this.description = description;
        // A null recommendation becomes an empty string, matching the field's default in Question.
        this.recommendation = recommendation == null ? "" : recommendation;
    }
}
