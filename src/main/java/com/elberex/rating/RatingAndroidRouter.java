/*
 * Directs navigation inside the rating module and out to other modules. The injected isTablet flag
 * picks between phone and tablet screens. Calls either push a screen (forward), swap the current
 * one (replace) or reset the stack (setRoot). On tablets, startMainScreen tags the root screen
 * with a mark, which startDetalizationScreen later looks up to fill that screen's right pane.
 * Moves to the learn, attestation and profile modules go through moduleManager, so
 * setModuleManager must run before any of those calls.
 */
package com.elberex.rating;

import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationModuleArguments;
import com.elberex.core.data.Category;
import com.elberex.core.data.Reward;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen;
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen;
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments;
import com.elberex.learn.LearnModule;
import com.elberex.learn.LearnModuleArguments;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen;
import com.elberex.rating.screens.conditions.ConditionsArguments;
import com.elberex.rating.screens.conditions.ConditionsTabletAndroidScreen;
import com.elberex.rating.screens.detalization.DetalizationArguments;
import com.elberex.rating.screens.detalization.DetalizationScreen;
import com.elberex.rating.screens.main.RatingAndroidScreen;
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen;
import com.elberex.rating.screens.rewards.RewardsAndroidScreen;
import com.elberex.rating.screens.rewards.RewardsArgument;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

import javax.inject.Inject;

/**
 * Rating android router.
 */
public class RatingAndroidRouter extends BaseRouter {
    /**
     * This is not injected; it is set through setModuleManager and used only by the training,
     * test, survey and profile methods.
     */
    private ModuleManager moduleManager;
    private final int profileModuleId;
    private boolean isTablet;
    /**
     * This is the mark attached to the tablet root screen so that startDetalizationScreen can find
     * that screen again later.
     */
    private final String MainTabletMark = "main_tablet";

    @Inject
    public RatingAndroidRouter(
            Router<Screen> router,
            @IsTablet boolean isTablet,
            int profileModuleId) {
        super(router);
        this.isTablet = isTablet;
        this.profileModuleId = profileModuleId;
    }

    /**
     * Start conditions screen.
     */
    public void startConditionsScreen(int userId) {
        // Both variants get the same ConditionsArguments; only the screen class differs by device
        // type.
        if (isTablet) {
            forward(ConditionsTabletAndroidScreen.class, new ConditionsArguments(userId));
        } else {
            forward(ConditionsAndroidScreen.class, new ConditionsArguments(userId));
        }
    }

    @Override
    public void startMainScreen() {
        if (isTablet) {
            // The mark is added straight after setRoot so it lands on the new root screen; without
            // it the lookup in startDetalizationScreen has nothing to find.
            setRoot(RatingMainTabletScreen.class);
            addMarkToCurrentScreen(MainTabletMark);
        } else {
            setRoot(RatingAndroidScreen.class);
        }
    }

    /**
     * Start rewards by category screen.
     */
    public void startRewardsCategoryScreen(
            boolean isLearn, int itemId, Category category, Integer userId, String screenTitle) {
        // Only isLearn, itemId, category, userId and screenTitle vary here; the fifth argument is
        // always null and the sixth and seventh are always false.
        RewardsInfinityScreenArguments arguments = new RewardsInfinityScreenArguments(isLearn, itemId, category,
                userId, null, false, false, screenTitle);
        forward(RewardsInfinityScreen.class, arguments);
    }

    /**
     * Start rewards screen.
     */
    public void startRewardsTabScreen(int userId) {
        // Unlike startRewardsScreen, this clears the stack and makes the rewards screen the root.
        setRoot(RewardsAndroidScreen.class, new RewardsArgument(userId));
    }

    /**
     * Start rewards screen.
     */
    public void startRewardsScreen(int userId) {
        forward(RewardsAndroidScreen.class, new RewardsArgument(userId));
    }


    /**
     * Start module.
     */
    public void handleModuleArguments(ModuleArguments args) {
        // Reward-detail arguments open the details screen with only the id; every other argument
        // type is cast to RatingModuleArguments, so callers must pass one of these two types.
        if (args instanceof RewardDetailsModuleArguments) {
            RewardDetailsModuleArguments moduleArgs = (RewardDetailsModuleArguments) args;
            forward(RewardDetailsScreen.class, new RewardDetailsArguments(moduleArgs.getId(),null));
        }
        else {
            RatingModuleArguments moduleArgs = (RatingModuleArguments) args;
            // Only the "user" link category leads anywhere; any other category leaves navigation
            // unchanged.
            if (moduleArgs.getCategory().equals(RatingModule.LINK_USER)) {
                if (isTablet) {
                    startDetalizationScreen(moduleArgs.getUserId());
                } else {
                    // On phones the detalization screen replaces the current screen instead of
                    // being pushed on top of it.
                    replace(DetalizationScreen.class, new DetalizationArguments(moduleArgs.getUserId()));
                }
            }
        }
    }

    public void startDetalizationScreen(int userId) {
        DetalizationArguments arguments = new DetalizationArguments(userId);
        if (isTablet) {
            // This depends on startMainScreen having tagged the tablet root. If the marked screen
            // is not a DualPaneScreen, nothing is shown.
            Screen mainScreen = (Screen) router.findEntryByMark(MainTabletMark).getItem();

            if (mainScreen instanceof DualPaneScreen) {
                ((DualPaneScreen) mainScreen).setArgumentsToRight(arguments);
            }
        } else {
            forward(DetalizationScreen.class, arguments);
        }
    }

    /**
     * Start training screen.
     */
    public void startTrainingScreen(int trainingId) {
        moduleManager.forwardModule(LearnModule.MODULE_ID, new LearnModuleArguments(trainingId, true, "id"));
    }


    /**
     * Start test screen.
     */
    public void startTestScreen(int testId) {
        // Tests and surveys both open the attestation module and differ only in the second
        // argument, "tests" or "interviews".
        moduleManager.forwardModule(AttestationModule.MODULE_ID, new AttestationModuleArguments(testId, "tests", "show", true));
    }

    public void startSurveyScreen(int surveyId) {
        moduleManager.forwardModule(AttestationModule.MODULE_ID, new AttestationModuleArguments(surveyId, "interviews", "show", true));
    }

    /**
     * Set module manager.
     */
    public void setModuleManager(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Start profile.
     */
    public void startProfileScreen() {
        // The profile module is opened by the id given to the constructor, with no arguments.
        moduleManager.forwardModule(profileModuleId);
    }

    /**
     * Start reward details screen.
     */
    public void startRewardDetailsScreen(Reward reward, boolean isLearn, final int itemId, Integer userId) {
        RewardDetailsArguments arguments = new RewardDetailsArguments(reward, isLearn, itemId, null, null,
                userId);
        forward(RewardDetailsScreen.class, arguments);
    }

    /**
     * Start category details screen.
     */
    public void startRewardsCategoryDetailsScreen(Category category, Integer userId, String screenTitle) {
        // This is the same as startRewardsCategoryScreen with isLearn fixed at false and itemId at
        // 0.
        RewardsInfinityScreenArguments arguments = new RewardsInfinityScreenArguments(false, 0, category, userId,
                null, false, false, screenTitle);
        forward(RewardsInfinityScreen.class, arguments);
    }

    /**
     * Start category details screen for other users.
     */
    public void startRewardsCategoryDetailsOtherUsersScreen(Category category, Integer userId, Boolean isOtherUser, String screenTitle) {
        RewardsInfinityScreenArguments arguments = new RewardsInfinityScreenArguments(false, 0, category, userId,
                null, isOtherUser.booleanValue(), false, screenTitle);
        forward(RewardsInfinityScreen.class, arguments);
    }
}
