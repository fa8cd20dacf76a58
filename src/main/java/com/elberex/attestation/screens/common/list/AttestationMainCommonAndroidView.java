/*
 * Abstract base for attestation list screens, built on AndroidListView and acting as a
 * pull-to-refresh listener. It fixes at construction whether it runs on a tablet and offers a long
 * connection-error notice.
 */
package com.elberex.attestation.screens.common.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.attestation.R;
import com.elberex.core.services.Notifier;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public abstract class AttestationMainCommonAndroidView<A extends RecyclerView.Adapter, P extends AttestationMainCommonPresenter>
        extends AndroidListView<P, A> implements SwipyRefreshLayout.OnRefreshListener {

    private A adapter;
    private SwipyRefreshLayout refreshLayout;
    private View backgroundImage;
    private boolean bySwipe = false;
    private final boolean isTablet;

    protected AttestationMainCommonAndroidView(boolean isTablet) {
        this.isTablet = isTablet;
    }

    /**
     * Shown on the root view with the shared internet-connection error text, using
     * Notifier.Length.LONG.
     */
    public void showConnectionError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }
}
