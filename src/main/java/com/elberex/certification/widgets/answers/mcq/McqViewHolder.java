/*
 * Binds one text answer of a multiple-choice question and reports taps on it to the
 * SelectionListener, using the same selection and show-answers marking rules as the image answers.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;

public class McqViewHolder extends AnswersViewHolder<Item> {

    private boolean isQuestionCorrect;
    private final TextView answer;

    public McqViewHolder(@NonNull View itemView, @NonNull SelectionListener<Item> listener, boolean isQuestionCorrect) {
        super(itemView);
        this.isQuestionCorrect = isQuestionCorrect;
        this.answer = itemView.findViewById(R.id.title);
        answer.setOnClickListener(v -> {
            ((McqAnswer) getActualItem()).setSelected(!isSelected());
            // The model's flag is set to the opposite of the holder's selection before the
            // listener is told that same requested state.
            listener.onSelect(getActualItem(), getAdapterPosition(), !isSelected());
        });
    }

    @Override
    public void update(@NonNull Item actualItem) {
        // update overwrites the model's selected flag with the holder's, so the holder's state
        // wins on every bind.
        if (actualItem instanceof McqAnswer) {
            McqAnswer mcqAnswer = (McqAnswer) actualItem;
            mcqAnswer.setSelected(isSelected());
            answer.setText(mcqAnswer.getAnswer());
            answer.setSelected(mcqAnswer.isSelected());
            // Answers cannot be tapped while the answers are shown.
            answer.setEnabled(!isShowAnswers());
            if (isShowAnswers()) {
                // With setting 3, only a selected correct answer of a correctly answered question
                // is activated; otherwise every correct answer is.
                if (getShowAnswerSetting() != 3)
                    answer.setActivated(isShowAnswers() && mcqAnswer.isCorrectAnswer());
                else {
                    answer.setSelected(mcqAnswer.isSelected());
                    answer.setActivated(isQuestionCorrect && mcqAnswer.isSelected() && mcqAnswer.isCorrectAnswer());
                }
            }
            else {
                answer.setActivated(false);
            }
        }
    }
}
