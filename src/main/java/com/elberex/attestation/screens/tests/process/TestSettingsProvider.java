/*
 * Builds the attestation's test settings. It fills a TestSettings with fixed defaults and
 * localized passed, failed and perfect texts, then merges in the "tests" entry of the
 * "evaluations" configuration module when that entry exists.
 */
package com.elberex.attestation.screens.tests.process;

import android.content.Context;

import com.elberex.attestation.R;
import com.elberex.core.data.common.TestSettings;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.screens.android.di.AppContext;
import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Inject;

/**
 * Test settings of the attestation: every setting has a default, and the evaluations module's
 * configuration ("tests") may put its own over them.
 */
public class TestSettingsProvider {

    private final ConfigurationManager manager;
    private final Context context;

    @Inject
    public TestSettingsProvider(ConfigurationManager manager, @AppContext Context context) {
        this.manager = manager;
        this.context = context;
    }

    public TestSettings getSettings() {
        TestSettings defaults = new TestSettings();
        defaults.allowSeeDetails = true;
        defaults.randomQuestions = false;
        defaults.showCorrectAnswers = true;
        // resultValue 1 makes the result screen show a percent, 2 shows scores and any other value
        // hides the result. percentGood 70 is the lowest percent that still gets the passed text.
        defaults.showCorrectAnswersSetting = 2;
        defaults.showRecommendations = true;
        defaults.showResultText = true;
        defaults.resultValue = 1;
        defaults.percentGood = 70;
        defaults.testPassed = context.getString(R.string.tests_passed_text);
        defaults.testFailed = context.getString(R.string.tests_failed_text);
        defaults.testPerfect = context.getString(R.string.tests_perfect_text);
        ConfigurationModule module = manager.getModule("evaluations");
        Map<String, Object> settings = module == null ? null : module.getDefaultSettings();
        // With no module, no default settings or no "tests" entry, the defaults come back as they
        // are.
        if (settings == null || settings.get("tests") == null) return defaults;
        Gson gson = new Gson();
        // The entry is an untyped map, so Gson turns it into a JSON tree and reads that as
        // TestSettings. The result is merged into the defaults.
        return defaults.merge(gson.fromJson(gson.toJsonTree(settings.get("tests")), TestSettings.class));
    }
}
