package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

/**
 * An open question: the user writes the answer, which is checked later by a person.
 */
public class McqOpenQuestion extends Question<Item> {

    public McqOpenQuestion(int id, String title, List<Item> items, String description, boolean multiple) {
        super(id, title, items);
        this.description = description;
        this.multipleAnswers = multiple;
    }
}
