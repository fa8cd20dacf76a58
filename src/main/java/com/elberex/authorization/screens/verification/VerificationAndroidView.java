package com.elberex.authorization.screens.verification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.authorization.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The frame of the steps that confirm the profile: a row of steps (personal info, phone, e-mail) over
 * the layout of the current step.
 */
public abstract class VerificationAndroidView<P extends Presenter> extends AndroidView<P> {

    private static final int[] TABS = {R.id.verification_tab_info, R.id.verification_tab_phone, R.id.verification_tab_email};

    private int selectedTab;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_verification;
    }

    protected abstract int getVerificationLayoutId();

    @Override
    protected void bindView(View root) {
        ViewGroup container = root.findViewById(R.id.verification_container);
        LayoutInflater.from(getContext()).inflate(getVerificationLayoutId(), container, true);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.auth_verification_screen_title);
    }

    public void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < TABS.length; i++) {
            getRoot().findViewById(TABS[i]).setSelected(i == index);
        }
    }

    /**
     * Only the steps still to do are listed, besides the current one.
     */
    public void showSteps(boolean info, boolean phone, boolean email) {
        boolean[] shown = {info, phone, email};
        for (int i = 0; i < TABS.length; i++) {
            getRoot().findViewById(TABS[i]).setVisibility(shown[i] || i == selectedTab ? View.VISIBLE : View.GONE);
        }
    }
}
