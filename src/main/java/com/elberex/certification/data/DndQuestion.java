package com.elberex.certification.data;

import com.elberex.certification.data.answers.DndAnswer;
import com.elberex.certification.data.answers.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A drag-and-drop question: each answer slot is to be matched with the right answer.
 */
public class DndQuestion extends Question<Item> {

    public DndQuestion(int id, String title, List<DndAnswer> items) {
        super(id, title, new ArrayList<Item>(items));
    }
}
