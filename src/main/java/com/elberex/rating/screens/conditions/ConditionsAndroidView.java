/*
 * Shows the rating conditions as HTML in a WebView. The toolbar navigation icon, a close button
 * and, on tablets, a tap on the surrounding frame all report to the presenter's onCloseClick.
 * While the screen is shown, the activity's toolbar shadow is hidden, and it is restored on hide.
 * The view reports itself as transparent only on tablets.
 */
package com.elberex.rating.screens.conditions;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.rating.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

/**
 * Conditions android view.
 */
public class ConditionsAndroidView extends AndroidView<ConditionsPresenter> {

    private final boolean isTablet;
    private WebView conditionsView;

    @Inject
    public ConditionsAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View view) {
        // showConditions writes into this WebView, so bindView must run first.
        conditionsView = view.findViewById(R.id.conditions);

        Toolbar toolbar = view.findViewById(R.id.custom_toolbar);

        // The toolbar and the close button may be absent from a given layout, so each is wired up
        // only if found.
        if (toolbar != null) {
            toolbar.setTitle(R.string.achievements_rating_conditions_label);
            toolbar.setNavigationIcon(R.drawable.ic_close);

            toolbar.setNavigationOnClickListener(v ->
                getPresenter().onCloseClick());
        }

        View close = view.findViewById(R.id.close);

        if (close != null) {
            close.setOnClickListener(v -> {
                getPresenter().onCloseClick();
            });
        }

        if (isTablet) {
            // On tablets, a tap on the frame also closes the screen; this assumes the tablet
            // layout contains that frame.
            view.findViewById(R.id.frame).setOnClickListener(v -> {
                getPresenter().onCloseClick();
            });
        }
    }

    @Override
    public void showed() {
        super.showed();
        // hided turns the shadow back on, so the two calls must stay paired.
        getActivity().findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
    }

    @Override
    public void hided() {
        super.hided();
        getActivity().findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_conditions;
    }

    public void showConditions(String content) {
        // With a null base URL, the string is rendered as UTF-8 HTML and relative links in it have
        // no base to resolve against.
        conditionsView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
    }

    /**
     * Show no network toast.
     */
    public void showToastNoNetwork() {

        Notifier.notify(getRoot(), R.string.achievements_data_dwnld_error_alert_text, Notifier.Length.LONG);
    }

    /**
     * No conditions.
     */
    public void showToastNoConditions() {
        Notifier.notify(getRoot(), R.string.achievements_file_rules_load_6001_error, Notifier.Length.LONG);
    }

    @Override
    public boolean isTransparent() {
        return isTablet;
    }
}
