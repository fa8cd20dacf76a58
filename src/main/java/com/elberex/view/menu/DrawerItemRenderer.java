/*
 * Turns drawer items into rows: getViewType classifies an item by its class, create inflates the
 * matching layout and wires the tap, and bind fills the user row or a module row. A tap reports
 * the row's adapter position, headers included. The highlight, though, is kept as an index into
 * the modules only, so bind converts between the two by subtracting the header count. That
 * conversion holds only if the headers list given here is the one the data provider puts before
 * the modules.
 */
package com.elberex.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elberex.R;
import com.elberex.core.data.user.User;
import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.module.AndroidModuleDescription;

import java.util.List;

/**
 * Makes and fills the drawer's rows: the user, the sync offer and the modules with their counts of
 * new materials; the selected module is highlighted. A tap reports the row's position.
 */
public class DrawerItemRenderer {

    static final int TYPE_USER = 0;
    static final int TYPE_SYNC = 1;
    static final int TYPE_MODULE = 2;

    private final List<Header> headers;
    private final ContainerActivity.OnItemClickListener listener;
    private int selectedPosition = -1;

    public DrawerItemRenderer(List<Header> headers, ContainerActivity.OnItemClickListener listener) {
        this.headers = headers;
        this.listener = listener;
    }

    /** An index into the modules; -1 selects none. */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Any item that is neither a DrawerHeader nor a SyncHeader gets the module layout, other
     * Header types included.
     */
    int getViewType(Object item) {
        if (item instanceof DrawerHeader) return TYPE_USER;
        if (item instanceof SyncHeader) return TYPE_SYNC;
        return TYPE_MODULE;
    }

    RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_USER ? R.layout.item_drawer_user
            : viewType == TYPE_SYNC ? R.layout.item_drawer_sync : R.layout.item_drawer_module;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after the holder is rebound to
            // another row. It is NO_POSITION while the row is being removed, and such taps are
            // dropped.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(holder.getAdapterPosition());
        });
        return holder;
    }

    void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        View view = holder.itemView;
        if (item instanceof DrawerHeader) {
            User user = ((DrawerHeader) item).getUser();
            // With no user, the row is left as it was.
            if (user == null) return;
            ((TextView) view.findViewById(R.id.drawer_user_name)).setText(user.getFirstName() + " " + user.getLastName());
            ((TextView) view.findViewById(R.id.drawer_user_login)).setText(user.getLogin());
            ImageView avatar = view.findViewById(R.id.drawer_user_avatar);
            if (user.getAvatar() != null && user.getAvatar().url != null) {
                Glide.with(avatar).load(user.getAvatar().url).placeholder(R.drawable.shell_avatar).circleCrop().into(avatar);
            } else {
                // Clearing cancels any load that an earlier bind started for this recycled view,
                // so it cannot later replace the default avatar.
                Glide.with(avatar).clear(avatar);
                avatar.setImageResource(R.drawable.shell_avatar);
            }
        } else if (item instanceof AndroidModuleDescription) {
            AndroidModuleDescription module = (AndroidModuleDescription) item;
            ((ImageView) view.findViewById(R.id.drawer_module_icon)).setImageResource(module.getDrawable());
            ((TextView) view.findViewById(R.id.drawer_module_title)).setText(module.getTitle());
            TextView count = view.findViewById(R.id.drawer_module_count);
            // A zero count hides the badge rather than showing 0.
            count.setVisibility(module.getNewMaterialsCount() > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(module.getNewMaterialsCount()));
            // With the user and sync headers first, the module at adapter position 3 has module
            // index 3 - 2 = 1, and it is highlighted after setSelectedPosition(1).
            view.setSelected(position - headers.size() == selectedPosition);
        }
    }
}
