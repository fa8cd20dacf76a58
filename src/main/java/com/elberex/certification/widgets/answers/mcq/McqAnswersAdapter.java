/*
 * Maps each item to one of five row types and rebinds every row through notifyDataSetChanged when
 * the list or most flags change. Taps from every holder pass through one inner listener, which
 * first updates the answers' selection and then forwards the tap to the constructor's listener.
 * The enabled and show flags reach holders in bind, while questionCorrect is read only when a
 * holder is created.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.Answer;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.certification.data.answers.ToggleAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of one question. Text answers, the open answer and the question picture take a
 * whole row (types 1-3); image answers and result cells share the grid. Selection is kept in the
 * answers themselves; a single-choice question keeps one selected answer.
 */
public class McqAnswersAdapter extends RecyclerView.Adapter<AnswersViewHolder<Item>> {

    /**
     * These values are both the view types returned by getItemViewType and the keys of the switch
     * in onCreateViewHolder.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_PREVIEW = 3;
    private static final int TYPE_IMAGE = 4;
    private static final int TYPE_RESULT = 5;

    private final SelectionListener<Item> listener;
    private final List<Item> items = new ArrayList<>();
    private boolean questionCorrect;
    private boolean answersEnabled = true;
    private boolean multipleAnswers;
    private boolean showAnswers;
    private int showAnswersSetting;

    /**
     * Selection changes only while answers are enabled and not shown, but the outer listener hears
     * every tap, including taps on read-only rows or on the question picture.
     */
    private final SelectionListener<Item> selectionListener = new SelectionListener<Item>() {
        @Override
        public void onSelect(Item item, int position, boolean selected) {
            if (item instanceof ToggleAnswer && answersEnabled && !showAnswers) {
                select((ToggleAnswer) item, selected);
            }
            listener.onSelect(item, position, selected);
        }
    };

    public McqAnswersAdapter(SelectionListener<Item> listener) {
        this.listener = listener;
    }

    private void select(ToggleAnswer answer, boolean selected) {
        answer.setSelected(selected);
        // Typing an open answer must not rebind its field.
        if (answer instanceof CommentAnswer) return;
        // On a single-choice question, picking an answer clears every other toggle answer except
        // the open answer. For example, with A selected, picking B leaves only B selected, while
        // in multiple mode A stays selected; a deselect skips this loop.
        if (selected && !multipleAnswers) {
            for (Item other : items) {
                if (other != answer && other instanceof ToggleAnswer && !(other instanceof CommentAnswer)) {
                    ((ToggleAnswer) other).setSelected(false);
                }
            }
        }
        // A full rebind is needed because the cleared answers sit on other rows.
        notifyDataSetChanged();
    }

    /**
     * Read only in onCreateViewHolder, so there is no rebind here; holders already created keep
     * the value they were built with.
     */
    public void setQuestionCorrect(boolean questionCorrect) {
        this.questionCorrect = questionCorrect;
    }

    public void setAnswersEnabled(boolean answersEnabled) {
        this.answersEnabled = answersEnabled;
        notifyDataSetChanged();
    }

    /**
     * Read only by select, so it affects the next pick and needs no rebind.
     */
    public void setMultipleAnswers(boolean multipleAnswers) {
        this.multipleAnswers = multipleAnswers;
    }

    public void setItems(List<? extends Item> items) {
        this.items.clear();
        // The references are copied into the adapter's own list, so later adds or removes on the
        // caller's list don't reach it; null leaves the list empty.
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void showAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
        notifyDataSetChanged();
    }

    public void setShowAnswersSetting(int showAnswersSetting) {
        this.showAnswersSetting = showAnswersSetting;
        notifyDataSetChanged();
    }

    /**
     * Counts any selected toggle answer, the open answer included, so a selected open answer alone
     * yields true.
     */
    public boolean hasSelectedItems() {
        for (Item item : items) {
            if (item instanceof ToggleAnswer && ((ToggleAnswer) item).isSelected()) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins; any other Item, such as a result cell,
        // gets TYPE_RESULT.
        Item item = items.get(position);
        if (item instanceof McqAnswer) return TYPE_TEXT;
        if (item instanceof CommentAnswer) return TYPE_COMMENT;
        if (item instanceof ImagePreview) return TYPE_PREVIEW;
        if (item instanceof ImageAnswer) return TYPE_IMAGE;
        return TYPE_RESULT;
    }

    @NonNull
    @Override
    public AnswersViewHolder<Item> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TEXT:
                return new McqViewHolder(inflater.inflate(R.layout.item_answer_text, parent, false), selectionListener, questionCorrect);
            case TYPE_COMMENT:
                return new CommentViewHolder(inflater.inflate(R.layout.item_answer_comment, parent, false), selectionListener);
            case TYPE_PREVIEW:
                return new ImagePreviewViewHolder(inflater.inflate(R.layout.item_answer_image_preview, parent, false), selectionListener);
            case TYPE_IMAGE:
                return new ImageViewHolder(inflater.inflate(R.layout.item_answer_image, parent, false), selectionListener, questionCorrect);
            default:
                return new ResultViewHolder(inflater.inflate(R.layout.item_answer_result, parent, false), selectionListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AnswersViewHolder<Item> holder, int position) {
        Item item = items.get(position);
        // Items that are not toggle answers always bind as unselected, and the recommendation flag
        // is always false in this list.
        boolean selected = item instanceof ToggleAnswer && ((ToggleAnswer) item).isSelected();
        holder.bind(item, selected, answersEnabled, showAnswers, showAnswersSetting, false);
        if (!answersEnabled) {
            // A read-only question takes no new picks.
            View control = holder.itemView.findViewById(item instanceof ImageAnswer ? R.id.select : R.id.title);
            // Rows whose layout lacks the looked-up id get null and are skipped.
            if (control != null && !(item instanceof Answer)) control.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
