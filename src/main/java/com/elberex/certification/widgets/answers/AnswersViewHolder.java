/*
 * Holds the item and the display flags an adapter hands over in bind, then calls update so
 * subclasses draw with those flags already readable through the getters. Flags read before the
 * first bind, for example in a subclass constructor, still hold their defaults: enabled is true,
 * the others are false or 0.
 */
package com.elberex.certification.widgets.answers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A cell of the answers or questions lists. The adapter hands over the item with its display
 * state in bind; update then draws it.
 */
public abstract class AnswersViewHolder<T> extends RecyclerView.ViewHolder {

    private T actualItem;
    private boolean selected;
    /**
     * Defaults to true, so a holder used before any bind treats its item as enabled.
     */
    private boolean enabled = true;
    private boolean showAnswers;
    private int showAnswerSetting;
    private boolean showRecommendationSetting;

    public AnswersViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T item, boolean selected, boolean enabled, boolean showAnswers, int showAnswerSetting,
                     boolean showRecommendationSetting) {
        this.actualItem = item;
        this.selected = selected;
        this.enabled = enabled;
        this.showAnswers = showAnswers;
        this.showAnswerSetting = showAnswerSetting;
        this.showRecommendationSetting = showRecommendationSetting;
        update(item);
    }

    public abstract void update(T item);

    public T getActualItem() {
        return actualItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public int getShowAnswerSetting() {
        return showAnswerSetting;
    }

    public boolean getShowRecommendationSetting() {
        return showRecommendationSetting;
    }
}
