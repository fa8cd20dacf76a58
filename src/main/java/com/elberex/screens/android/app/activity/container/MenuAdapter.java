package com.elberex.screens.android.app.activity.container;

import androidx.recyclerview.widget.RecyclerView;

/** The adapter of the container activity's drawer: headers, then the container module's modules. */
public abstract class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
