package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

/** A list row bound to one item; the adapter hands it the item on each bind. */
@SuppressWarnings("rawtypes")
public abstract class ScreenViewHolder<D, P extends Presenter> extends RecyclerView.ViewHolder {
    private final P presenter;
    private D actualData;

    public ScreenViewHolder(View itemView, P presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public D getActualData() {
        return actualData;
    }

    void bind(D data) {
        actualData = data;
        refreshState(data);
    }

    public abstract void refreshState(D data);
}
