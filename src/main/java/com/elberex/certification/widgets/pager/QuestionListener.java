/*
 * Callback receiving a question, its position and a hasSelected flag.
 */
package com.elberex.certification.widgets.pager;

import com.elberex.certification.data.Question;

public interface QuestionListener {
    void onSelect(Question<?> question, int position, boolean hasSelected);
}
