/*
 * Resolves result-screen texts from string and plural resources against the context given as
 * @AppContext, so the texts follow that context's locale.
 */
package com.elberex.core.providers;

import android.content.Context;

import com.elberex.core.R;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

/**
 * Texts of the test results and support screens.
 */
public class StringProvider {

    private final Context context;

    @Inject
    public StringProvider(@AppContext Context context) {
        this.context = context;
    }

    /**
     * Passes percent as the only format argument of the string resource.
     */
    public String getPercentText(int percent) {
        return context.getString(R.string.common_percent_text, percent);
    }

    /**
     * points is used twice: once to choose the plural form for the locale and once as the format
     * argument, so for example 1 and 5 can pick different forms.
     */
    public String getPointNumberText(int points) {
        return context.getResources().getQuantityString(R.plurals.common_points_number, points, points);
    }

    public String getDetailsText() {
        return context.getString(R.string.common_details_button);
    }

    public String getAgainText() {
        return context.getString(R.string.common_again_button);
    }

    public String getExitText() {
        return context.getString(R.string.common_exit_button);
    }

    public String getStartText() {
        return context.getString(R.string.common_start_button);
    }

    public String getTestTitleText() {
        return context.getString(R.string.common_final_test_title);
    }

    public String getCheckYourKnowledge() {
        return context.getString(R.string.common_check_your_knowledge_text);
    }

    public String getLastDateText() {
        return context.getString(R.string.common_last_contact_date_text);
    }
}
