/*
 * Routes navigation from the profile screens. Screens inside this feature are pushed with
 * BaseRouter's forward or setRoot, while other features are opened through a ModuleManager by
 * module id plus an arguments object. The module manager is supplied after construction through
 * setModuleManager, and until then every module call does nothing because each one uses a safe
 * call. The main profile screen is marked whenever it becomes root, so goBackToMain can pop back
 * to it and refresh it. Phone or tablet screen classes are picked from the injected isTablet flag.
 */
package com.elberex.profile

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.AttestationModuleArguments
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreen
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreenArguments
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.core.services.ModuleIdProvider
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverModuleArguments
import com.elberex.info.InfoConstants
import com.elberex.info.InfoModuleArguments
import com.elberex.learn.LearnModule
import com.elberex.learn.LearnModuleArguments
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.LearningProgramsModuleArguments
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.myteam.MyTeamModuleArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.edit.ProfileEditPhoneScreen
import com.elberex.profile.screens.edit.ProfileEditTabletScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.profile.screens.profile_settings.tablet.ProfileSettingsTabletScreen
import com.elberex.rating.RatingModuleArguments
import com.elberex.results.ResultsModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * isTablet picks between phone and tablet screen classes, and moduleIdProvider supplies the rating
 * and results module ids at call time instead of constants.
 */
class ProfileAndroidRouter(
        @IsTablet
        private val isTablet: Boolean,
        router: Router<Screen<*, *, *, *, *>>,
        private val moduleIdProvider: ModuleIdProvider
) : BaseRouter(router) {

    companion object {
        /**
         * Mark placed on the root main screen; goBackToMain pops back to the screen carrying it.
         */
        private const val MARK_MAIN_SCREEN = "main-screen"
    }

    /**
     * Null until setModuleManager is called and never cleared here, so module navigation depends
     * on that call having happened.
     */
    private var moduleManager: ModuleManager? = null

    override fun startMainScreen() {
        setRoot(ProfileMainScreen::class.java)
        addMarkToCurrentScreen(MARK_MAIN_SCREEN)
    }

    /**
     * Same as startMainScreen, but it passes arguments.profileTab into ProfileMainArguments so the
     * root can open on a chosen tab; the mark is added after setRoot so it lands on the new root.
     */
    fun handleModuleArguments(arguments: ProfileModuleArguments) {
        setRoot(ProfileMainScreen::class.java, ProfileMainArguments(arguments.profileTab))
        addMarkToCurrentScreen(MARK_MAIN_SCREEN)
    }

    fun startDownloadsScreen() {
        forward(DownloadsAndroidScreen::class.java)
    }

    /**
     * Opens one course by id in the learn module with the "id" mode; startTrainingDetails builds
     * exactly the same arguments.
     */
    fun startCourseScreen(courseId: Int) {
        moduleManager?.forwardModule(LearnModule.MODULE_ID, LearnModuleArguments(courseId, true, "id"))
    }

    fun startLearningProgramScreen(learningProgramId: Int) {
        moduleManager?.forwardModule(LearningProgramsModule.MODULE_ID, LearningProgramsModuleArguments(learningProgramId, true))
    }

    /**
     * Overload without an id opens the learning programs module with no arguments at all.
     */
    fun startLearningProgramScreen() {
        moduleManager?.forwardModule(LearningProgramsModule.MODULE_ID)
    }

    fun startSurveyScreen(surveyId: Int) {
        // Surveys and tests share module AttestationModule.MODULE_ID; only the second argument
        // differs, "interviews" here and "tests" in startTestScreen.
        moduleManager?.forwardModule(AttestationModule.MODULE_ID, AttestationModuleArguments(surveyId, "interviews", "show", true))
    }

    /**
     * The category and entity ids come from the MonthFocus, and the info type is always MATERIAL
     * here.
     */
    fun startInfoScreen(materialFocus: MonthFocus) {
        moduleManager?.forwardModule(InfoConstants.INFO_MODULE_ID, InfoModuleArguments(
                materialFocus.categoryId,
                materialFocus.entityId,
                InfoModuleArguments.InfoType.MATERIAL,
                true
        ))
    }

    fun startTestScreen(testId: Int) {
        moduleManager?.forwardModule(AttestationModule.MODULE_ID, AttestationModuleArguments(testId, "tests", "show", true))
    }

    fun startDiscoverMainScreen() {
        moduleManager?.forwardModule(DiscoverModule.MODULE_ID)
    }

    fun startDiscoverScreen(discoverId: Int) {
        moduleManager?.forwardModule(DiscoverModule.MODULE_ID, DiscoverModuleArguments(discoverId, "id", true))
    }

    /**
     * Both team calls use the literal module id 43844 instead of a constant or the provider;
     * startEmployeeScreen adds arguments naming the user-details screen and carrying the employee.
     */
    fun startMyTeamScreen() {
        moduleManager?.forwardModule(43844)
    }

    fun startEmployeeScreen(args: EmployeeDetailsArgument) {
        moduleManager?.forwardModule(43844, MyTeamModuleArguments("myteam-user-details", true, args))
    }

    fun startTestsModule() {
        moduleManager?.forwardModule(AttestationModule.MODULE_ID)
    }

    fun startTrainingScreen() {
        // Pairs the id -1 with the "main" mode, unlike the "id" mode used above for a specific
        // course.
        moduleManager?.forwardModule(LearnModule.MODULE_ID, LearnModuleArguments(-1, true, "main"))
    }

    /**
     * Password editing has separate tablet and phone screen classes, chosen by isTablet.
     */
    fun startEditPasswordScreen() {
        forward(if (isTablet) ProfileEditTabletScreen::class.java else ProfileEditPhoneScreen::class.java)
    }

    fun startProfileSettingsScreen() {
        if (isTablet) {
            forward(ProfileSettingsTabletScreen::class.java)
        } else {
            forward(ProfileSettingsScreen::class.java)
        }
    }

    /**
     * After popping to the marked screen, the refresh runs only if the top screen is a
     * ProfileMainScreen with a presenter; otherwise the cast or safe call skips it.
     */
    fun goBackToMain() {
        back(MARK_MAIN_SCREEN)
        // The dashboard loads the profile again, so its header shows a new avatar.
        (currentScreen as? ProfileMainScreen)?.presenter?.refresh()
    }

    fun startTrainingDetails(id: Int) {
        moduleManager?.forwardModule(
            LearnModule.MODULE_ID, LearnModuleArguments(id, true, "id")
        )
    }

    /**
     * s is passed unchanged into CropperScreenArguments together with the callback.
     */
    fun startCropperScreen(s: String, callback: CropperScreenCallback) {
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(s, callback))
    }

    /**
     * Must run before any module navigation; earlier calls are dropped, not queued.
     */
    fun setModuleManager(manager: ModuleManager) {
        moduleManager = manager
    }

    fun startMessages() {
        moduleManager?.forwardModule(MessagesModule.MODULE_ID, MessagesModuleArguments())
    }

    /**
     * The module id is resolved from moduleIdProvider on every call.
     */
    fun startRatingScreen() {
        moduleManager?.forwardModule(moduleIdProvider.getRatingModuleId())
    }

    fun startRatingDetailsScreen(userId: Int) {
        // The "user" mode with userId targets one user's rating, and the third argument is left
        // null.
        moduleManager?.forwardModule(moduleIdProvider.getRatingModuleId(), RatingModuleArguments("user", userId, null))
    }

    fun startResultsScreen(type: ResultType) {
        moduleManager?.forwardModule(moduleIdProvider.getResultsModuleId(), ResultsModuleArguments(type))
    }

    fun startProfileRewardsScreen() {
        // Opens the rewards screen with no category; startRewardsCategoryDetailsScreen uses the
        // same screen and arguments but with a category.
        forward(RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(false, 0, null, null, null))
    }

    fun startRewardsCategoryDetailsScreen(category: Category) {
        // A new Category copies only id and name and sets its third value to -1 instead of passing
        // the caller's object.
        forward(RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(
                false, 0, Category(category.id, category.name, -1), null, null
        ))
    }

    /**
     * Month focus details opens with default arguments only.
     */
    fun startMonthFocusDetailsScreen() {
        forward(MonthFocusDetailsScreen::class.java, MonthFocusDetailsScreenArguments())
    }
}
