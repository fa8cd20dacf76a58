/*
 * Handles navigation for the results feature and chooses between phone and tablet layouts. On a
 * tablet, statistic requests only swap the detail pane of a MainResultScreen that is currently on
 * top, and they are ignored on any other screen. On a phone the same requests push a full screen.
 * Training, test, survey and program-details requests leave the feature through the ModuleManager,
 * which must be supplied with setModuleManager before any of them is called. handleModuleArguments
 * hands incoming filter and tab values to whichever list or main screen is current.
 */
package com.elberex.results;

import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationModuleArguments;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.BaseRouter;
import com.elberex.learn.LearnModule;
import com.elberex.learn.LearnModuleArguments;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.learningprograms.LearningProgramsModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.results.screens.attestation_common.AttestationArguments;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments;
import com.elberex.results.screens.dual_learn_statistic_chart.StatScheduleDualPaneScreen;
import com.elberex.results.screens.dual_learn_statistic_scores.StatScoresDualPaneScreen;
import com.elberex.results.screens.dual_learn_statistic_time.StatTimeDualPaneScreen;
import com.elberex.results.screens.dual_trainings_list.TabletTrainingsListScreen;
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen;
import com.elberex.results.screens.kpi.details.KpiDetailsScreenArguments;
import com.elberex.results.screens.learn_stat_tablet.StatTabletScreen;
import com.elberex.results.screens.main.MainResultScreen;
import com.elberex.results.screens.main.MainResultsScreenArguments;
import com.elberex.results.screens.material_list.MaterialListAndroidScreen;
import com.elberex.results.screens.material_list.MaterialListArguments;
import com.elberex.results.screens.program_statistic.ProgramStatisticArgument;
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen;
import com.elberex.results.screens.select_material.SelectMaterialScreen;
import com.elberex.results.screens.survey_scores.SurveyScoresScreen;
import com.elberex.results.screens.test_scores.TestScoresScreen;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

import javax.inject.Inject;

@SuppressWarnings("CanBeFinal")
public class ResultsAndroidRouter extends BaseRouter {

    private final String MAIN = "screen_main";
    /**
     * Injected once and fixed; it decides, for each start method that branches on it, whether the
     * pane path or the full-screen path runs.
     */
    private final boolean isTablet;
    private ModuleManager moduleManager;

    @Inject
    public ResultsAndroidRouter(Router<Screen> router, @IsTablet boolean isTablet) {
        super(router);
        this.isTablet = isTablet;
    }

    /**
     * The tablet pane uses StatTabletScreen with only the material id, while the phone pushes
     * StatScoresDualPaneScreen opened at tab index 0.
     */
    public void startTrainingScoresStat(int materialId) {
        if (isTablet) {
            if (getCurrentScreen() instanceof MainResultScreen) {
                ((MainResultScreen) getCurrentScreen()).updateDualPaneScreen(StatTabletScreen.class,
                        new LearnStatisticDetailsArguments(materialId));
            }
        } else {
            forward(
                    StatScoresDualPaneScreen.class,
                    new LearnStatisticDetailsArguments(materialId, 0)
            );
        }
    }

    /**
     * Both layouts show TestScoresScreen with the same arguments; only the container differs.
     */
    public void startTestScoresStat(MaterialListBean testBean) {
        if (isTablet) {
            if (getCurrentScreen() instanceof MainResultScreen) {
                ((MainResultScreen) getCurrentScreen()).updateDualPaneScreen(TestScoresScreen.class,
                        new AttestationArguments(testBean));
            }
        } else {
            forward(
                    TestScoresScreen.class,
                    new AttestationArguments(testBean)
            );
        }
    }

    /**
     * Same pattern as the test scores, with SurveyScoresScreen.
     */
    public void startSurveyScoresStat(MaterialListBean surveyBean) {
        if (isTablet) {
            if (getCurrentScreen() instanceof MainResultScreen) {
                ((MainResultScreen) getCurrentScreen()).updateDualPaneScreen(SurveyScoresScreen.class,
                        new AttestationArguments(surveyBean));
            }
        } else {
            forward(
                    SurveyScoresScreen.class,
                    new AttestationArguments(surveyBean)
            );
        }
    }

    /**
     * Does nothing on a phone or when the current screen is not a MainResultScreen; the pane gets
     * null arguments.
     */
    public void startSelectMaterialTabletScreen() {
        if (isTablet) {
            if (getCurrentScreen() instanceof MainResultScreen) {
                ((MainResultScreen) getCurrentScreen())
                        .updateDualPaneScreen(SelectMaterialScreen.class, null);
            }
        }
    }

    /**
     * The tab index passed with the module id is 0 here, 1 for time and 2 for schedule; these
     * three use replace, while the single-screen openers use forward.
     */
    public void startScoresStatTab(int moduleId) {
        replace(StatScoresDualPaneScreen.class,
                new LearnStatisticDetailsArguments(moduleId, 0));
    }

    public void startScheduleStatTab(int moduleId) {
        replace(StatScheduleDualPaneScreen.class,
                new LearnStatisticDetailsArguments(moduleId, 2));
    }

    public void startTimeStatTab(int moduleId) {
        replace(StatTimeDualPaneScreen.class,
                new LearnStatisticDetailsArguments(moduleId, 1));
    }

    /**
     * Throws NullPointerException if setModuleManager has not been called.
     */
    public void startTrainingScreen(int id) {
        moduleManager.forwardModule(
                LearnModule.MODULE_ID,
                new LearnModuleArguments(
                        id,
                        true,
                        "id"
                )
        );
    }

    /**
     * Test and survey screens open the attestation module the same way and differ only in the
     * section string: "tests" here and "interviews" for surveys.
     */
    public void startTestScreen(int testId) {
        moduleManager.forwardModule(
                AttestationModule.MODULE_ID,
                new AttestationModuleArguments(
                        testId,
                        "tests",
                        "show",
                        true
                )
        );
    }

    public void startSurveyScreen(int id) {
        moduleManager.forwardModule(
                AttestationModule.MODULE_ID,
                new AttestationModuleArguments(
                        id,
                        "interviews",
                        "show",
                        true
                )
        );
    }

    public void startKpiDetailsScreen(Integer code) {
        forward(KpiDetailsPagerScreen.class, new KpiDetailsScreenArguments(code));
    }

    /**
     * Makes MainResultScreen the root and tags it with the MAIN mark.
     */
    @Override
    public void startMainScreen() {
        setRoot(MainResultScreen.class);
        addMarkToCurrentScreen(MAIN);
    }

    /**
     * On a phone progId is unboxed with intValue, so a null id throws there; the tablet branch
     * passes the Integer as it is.
     */
    public void startProgramStatisticScreen(Integer progId) {
        if (isTablet) {
            if (getCurrentScreen() instanceof MainResultScreen) {
                ((MainResultScreen) getCurrentScreen())
                        .updateDualPaneScreen(ProgramStatisticScreen.class,
                                new ProgramStatisticArgument(progId));
            }
        } else {
            forward(ProgramStatisticScreen.class,
                    new ProgramStatisticArgument(progId.intValue()));
        }
    }

    public void startProgramDetailsScreen(int progId) {
        moduleManager.forwardModule(
                LearningProgramsModule.MODULE_ID,
                new LearningProgramsModuleArguments(progId, true)
        );
    }

    public void setModuleManager(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Screens of other types ignore the arguments; the two list screens take only the filter,
     * while the main screen takes both the filter and the tab.
     */
    public void handleModuleArguments(ResultsModuleArguments arguments) {
        Screen currentScreen = getCurrentScreen();

        if (currentScreen instanceof TabletTrainingsListScreen ||
                currentScreen instanceof MaterialListAndroidScreen) {
            currentScreen.setArguments(new MaterialListArguments(arguments.getFilter()));
        } else if (currentScreen instanceof MainResultScreen) {
            currentScreen.setArguments(new MainResultsScreenArguments(
                    arguments.getFilter(), arguments.getTab()));
        }
    }
}
