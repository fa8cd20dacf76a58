/*
 * Colours a text line green or red by correctness, or neutral for other messages. Every setter
 * also replaces the text, so the last call decides both the text and the colour.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.elberex.certification.R;

/**
 * The status line under the test toolbar: a hint, or whether the answer is right (green) or wrong
 * (red).
 */
public class StatusView extends AppCompatTextView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the stock text for the verdict, so true shows the correct-answer string in the correct
     * colour.
     */
    public void setStatus(boolean correct) {
        setStatus(correct, correct ? getTextCorrect() : getTextWrong());
    }

    public void setStatus(boolean correct, String text) {
        setText(text);
        setTextColor(ContextCompat.getColor(getContext(), correct ? R.color.correct : R.color.wrong));
    }

    public void setTextCustom(@StringRes int text) {
        setTextCustom(getContext().getString(text));
    }

    /**
     * Uses the high-emphasis colour, which clears any green or red left by an earlier setStatus.
     */
    public void setTextCustom(String text) {
        setText(text);
        setTextColor(ContextCompat.getColor(getContext(), R.color.highEmphasis));
    }

    public String getTextCorrect() {
        return getContext().getString(R.string.certification_answer_correct_text);
    }

    public String getTextWrong() {
        return getContext().getString(R.string.certification_answer_wrong_text);
    }
}
