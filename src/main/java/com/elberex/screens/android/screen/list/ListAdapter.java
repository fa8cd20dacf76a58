/*
 * RecyclerView adapter holding the screen's presenter. It passes the presenter to the subclass's
 * holder factory, and on each bind it hands getItem(position) to the holder's bind, which stores
 * it and calls refreshState. Subclasses still supply getItemCount.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

/** An adapter whose rows are ScreenViewHolders created with the screen's presenter. */
@SuppressWarnings("rawtypes")
public abstract class ListAdapter<P extends Presenter, D, H extends ScreenViewHolder<D, P>> extends RecyclerView.Adapter<H> {
    private final P presenter;

    public ListAdapter(P presenter) {
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public abstract D getItem(int position);

    public abstract H onCreateViewHolder(ViewGroup parent, int type, P presenter);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type passes through unchanged, so the subclass chooses the layout by type.
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        holder.bind(getItem(position));
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot must stay false, because RecyclerView adds row views to the list itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
