/*
 * Keeps a list of questions and binds each one to a drag-and-drop page or a choice page, passing
 * the shared enabled and show settings at bind time. A page shows its answers when the global flag
 * is on or when its position was switched on through showAnswer; setItems forgets those positions.
 * Taps from every page reach the two listeners through fixed forwarding lambdas, so the listeners
 * may be set or replaced after pages exist.
 */
package com.elberex.certification.widgets.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.R;
import com.elberex.certification.data.DndQuestion;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.dnd.DndPagerViewHolder;
import com.elberex.certification.widgets.pager.mcq.McqPagerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page per question: choice, open and result pages, or a drag-and-drop page.
 */
public class QuestionAdapter extends RecyclerView.Adapter<AnswersViewHolder<Question<?>>> {

    private static final int TYPE_MCQ = 1;
    private static final int TYPE_DND = 2;

    private final LayoutInflater inflater;
    /**
     * Read once from resources in the constructor and handed to each choice page.
     */
    private final boolean isTablet;
    private List<Question> items = new ArrayList<>();
    private SelectionListener<Item> answersListener;
    private QuestionListener questionListener;
    private boolean showAnswers;
    /**
     * Keyed by position, so it only holds for the current list.
     */
    private final Set<Integer> shownAnswers = new HashSet<>();
    private boolean answersEnabled = true;
    private int showAnswersSetting;
    private boolean showRecommendationSetting;

    /**
     * Holders keep these forwarders rather than the listeners, so a later setter reaches pages
     * that already exist, and a null listener drops the tap.
     */
    private final SelectionListener<Item> answers = (item, position, selected) -> {
        if (answersListener != null) answersListener.onSelect(item, position, selected);
    };

    private final QuestionListener questions = (question, position, hasSelected) -> {
        if (questionListener != null) questionListener.onSelect(question, position, hasSelected);
    };

    public QuestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it skip any notify.
     */
    public List<Question> getItems() {
        return items;
    }

    public void setItems(List<? extends Question> items) {
        // Copies the list; the ArrayList copy constructor throws on null, so pass an empty list
        // instead.
        this.items = new ArrayList<>(items);
        // After the list changes, stored positions would point at other questions.
        shownAnswers.clear();
        notifyDataSetChanged();
    }

    public SelectionListener<Item> getAnswersListener() {
        return answersListener;
    }

    public void setAnswersListener(SelectionListener<Item> answersListener) {
        this.answersListener = answersListener;
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    public void showAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
        notifyDataSetChanged();
    }

    /** Shows or hides the answers of one question only. */
    public void showAnswer(int position, boolean show) {
        // Only this page is rebound; while the global flag is on, answers show whatever is stored
        // here.
        if (show) shownAnswers.add(position); else shownAnswers.remove(position);
        notifyItemChanged(position);
    }

    public void setAnswersEnabled(boolean answersEnabled) {
        this.answersEnabled = answersEnabled;
        notifyDataSetChanged();
    }

    public void setShowAnswersSetting(int showAnswersSetting) {
        this.showAnswersSetting = showAnswersSetting;
        notifyDataSetChanged();
    }

    public void setShowRecommendationSetting(boolean showRecommendationSetting) {
        this.showRecommendationSetting = showRecommendationSetting;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything but a drag-and-drop question gets the choice page.
        return items.get(position) instanceof DndQuestion ? TYPE_DND : TYPE_MCQ;
    }

    @NonNull
    @Override
    public AnswersViewHolder<Question<?>> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DND) {
            return new DndPagerViewHolder(inflater.inflate(R.layout.item_question_dnd, parent, false), answers);
        }
        // The question count at creation time is passed in; a holder reused after setItems keeps
        // the count it was created with.
        return new McqPagerViewHolder(inflater.inflate(R.layout.item_question_page, parent, false), questions, answers,
                items.size(), isTablet);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswersViewHolder<Question<?>> holder, int position) {
        // Pages always bind as unselected.
        holder.bind(items.get(position), false, answersEnabled, showAnswers || shownAnswers.contains(position),
                showAnswersSetting, showRecommendationSetting);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
