/*
 * Shows the store's conditions text as HTML in a WebView and offers several ways to close the
 * screen, all forwarding to the presenter's onCloseClick. The tablet flag, injected at
 * construction, makes the screen transparent, adds tap-to-close on the frame and leaves the action
 * bar icon alone. On phones, showed swaps the up indicator for a close icon. The activity's
 * toolbar shadow is hidden while the screen is showing and restored when it hides.
 */
package com.elberex.gift_store.screens.conditions;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.gift_store.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

public class ConditionsAndroidView extends AndroidView<ConditionsPresenter> {

    private final boolean isTablet;
    private WebView conditionsView;

    @Inject
    public ConditionsAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {

        // Kept for showConditions, which needs bindView to have run first.
        conditionsView = root.findViewById(R.id.conditions);
        Toolbar toolbar = root.findViewById(R.id.custom_toolbar);

        // The toolbar and close button are each looked up and wired only if they are present in
        // the inflated layout.
        if (toolbar != null) {
            toolbar.setTitle(
                    R.string.giftstore_rating_conditions_label);

            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(view -> getPresenter().onCloseClick());
        }

        View closeButton = root.findViewById(R.id.close);

        if (closeButton != null) {
            closeButton.setOnClickListener(view -> getPresenter().onCloseClick());
        }

        if (isTablet) {
            root.findViewById(R.id.frame).setOnClickListener(view -> getPresenter().onCloseClick());
        }
    }

    @Override
    public void showed() {
        super.showed();

        if(!isTablet && getActionBar() != null) {
            getActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
        getActivity().findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
    }

    @Override
    public void hided() {
        super.hided();
        getActivity().findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.giftstore_rating_conditions_label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_conditions;
    }

    public void showConditions(final String conditionsText) {
        // Null base and history URLs; the text is treated as HTML and decoded as UTF-8.
        conditionsView.loadDataWithBaseURL(
                null,
                conditionsText,
                "text/html",
                "UTF-8",
                null
        );
    }

    public void showToastNoNetwork(){
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    public void showToastNoConditions(){
        Notifier.notify(getRoot(), R.string.giftstore_file_rules_load_6001_error_text, Notifier.Length.LONG);
    }

    /**
     * Tablets report transparent, matching the frame click that closes the screen there.
     */
    @Override
    public boolean isTransparent(){
        return isTablet;
    }
}
