/*
 * Builds the data behind a profile screen: the server profile, reshaped into main widgets, locally
 * built data widgets and a header, plus result, test, training and learning-program widgets drawn
 * from local providers. getWidgets drives the main path: it fetches the profile, stores the user
 * and a ProfileDataBean as a side effect, and then rewrites the widget list. getDataWidgets reads
 * that stored user and bean back, so inside getWidgets it depends on the doOnSuccess step having
 * run first. getStatistics serves as the header's fallback source when the server sends neither a
 * rating widget nor a results widget. The other methods are direct calls into APIs, sync services
 * or providers.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.Reward
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.LearningProgramData
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.TrainingData
import com.elberex.core.view.results_widget.TrainingItem
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.learn.LearnModuleDescription
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learningprograms.LearnProgramsModuleDescription
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.message_chat.MessagesModule
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.results.ResultsModuleDescription

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Takes almost all of its collaborators by injection, and two more from the application assembly
 * in init. The base class receives manager, while configurationManager is used here for the module
 * settings and for group labels.
 */
class ProfileMainInteractor @Inject constructor(private val profileApi: ProfileApiService,
                                                private val userStorage: UserStorage,
                                                private val myTeamApiService: MyTeamApiService,
                                                private val isNewProvider: RewardsIsNewProvider,
                                                private val rewardsSyncService: RewardsSyncService,
                                                private val colorProvider: ColorProvider,
                                                private val contextInteractor: IProfileInteractorContextService,
                                                manager: ConfigurationManager,
                                                private val attestationSynchronizationService: AttestationSynchronizationService,
                                                private val courseModuleDescription: LearnModuleDescription,
                                                private val learnProgramsModuleDescription: LearnProgramsModuleDescription,
                                                private val resultsModuleDescription: ResultsModuleDescription,
                                                private val errorDescProvider: ErrorDescProvider,
                                                private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
                                                private val testLevelProvider: TestLevelProvider,
                                                private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
                                                private val stringProvider: ProfileStringsProvider,
                                                private val testProvider: TestProvider,
                                                private val interviewProvider: InterviewProvider,
                                                private val testStatisticProvider: TestStatisticProvider,
                                                private val interviewStatisticProvider: InterviewStatisticProvider,
                                                private val profileKeys: ProfileKeys,
                                                private val configurationManager: ConfigurationManager,
                                                private val profileDataProvider: ProfileDataProvider,
                                                private val linkProvider: AdaptationLinkProvider,
                                                private val infoCompoundProvider: InfoCompoundProvider,
                                                private val testSettingsProvider: TestSettingsProvider,
                                                moduleSettingsParser: ModuleSettingsParser) : BaseProfileMainInteractor(manager) {

    // Set once in init. getWidgets attaches it to the data of any widget whose key is "kpi".
    private val kpiSettings: KpiSettings

    // Looked up from the application assembly in init, not injected. getStatistics reads trainings
    // from it, and so does getDefaultTrainingsArray.
    private val learnCompoundProvider: LearnCompoundProvider

    // Also fetched from the assembly. getLearningPrograms and getStatistics both use it to turn a
    // learning program into material counts, a status and rating data.
    private val learningProgramConverter: LearningProgramConverter

    init {
        // Serialising the "kpi" module's default settings to JSON and parsing them back converts
        // them into KpiSettings by matching field names. Fields that have no matching JSON name
        // get nothing from the defaults.
        kpiSettings = configurationManager.getModule("kpi").defaultSettings.let { defaultSettings ->
            with(moduleSettingsParser.gson) {
                fromJson(toJson(defaultSettings), KpiSettings::class.java)
            }
        }
        // getInstance is called once per interactor, so both looked-up objects stay fixed for its
        // lifetime.
        learnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
        learningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    }


    // Online state comes from the injected context service and is not cached here.
    override fun isOnline() = contextInteractor.isOnline()

    // Returns the team API's employee list for managerId as it is, with no mapping or scheduler
    // applied.
    fun getEmployeeDetailArgs(managerId: Int): Single<List<EmployeeListBean>> {
        return myTeamApiService.getEmployees(managerId)
    }

    // Sends the like straight through the profile API. The caller chooses the subscription thread.
    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int, Any>> {
        return profileApi.sendLike(likeDTO)
    }

    // Returns a cold Single. The profile request, the local saves and the widget reshaping all run
    // when it is subscribed, on the IO scheduler.
    override fun getWidgets(id: Int, managerId: Int): Single<TabsWidgets> {

        // This sync starts as soon as getWidgets is called, not on subscription, and its outcome
        // is ignored through the empty listener. It runs only when the attestation module is
        // available.
        if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.MODULE_ID)) {
            attestationSynchronizationService.sync(EmptyUpdateListener())
        }
        // The first map turns the API response into ProfileWidgets. doOnSuccess then persists data
        // before the second map, which needs that stored data through getDataWidgets.
        return profileApi.getProfile().
                map(profileWidgetsMapper())
                .doOnSuccess { widgets ->
                    userStorage.saveUser(widgets.profile.let { profile ->
                        User(profile.id, profile.login, profile.firstname, profile.lastname, profile.email, profile.phone, profile.avatar,
                                SettingsGroups(GroupBean(profile.groups.region.id, profile.groups.region.name),
                                        GroupBean(profile.groups.region.city.id, profile.groups.region.city.name),
                                        GroupBean(profile.groups.position.id, profile.groups.position.name),
                                        GroupBean(profile.groups.team.id, profile.groups.team.name),
                                        GroupBean(profile.groups.department.id, profile.groups.department.name),
                                        GroupBean(profile.groups.assignment.id, profile.groups.assignment.name),
                                        GroupBean(profile.groups.role.id, profile.groups.role.name)
                                ),
                                if (widgets.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                                widgets.profile.verified == 1,
                                widgets.profile.allowSkipMaterial,
                                profile.chief
                        )
                    })
                    // Stored under the profile id so that getDataWidgets can later load the chief,
                    // form answers and personal data by the current user's id. The User saved
                    // above maps userType 1 to BOSS and verified 1 to true.
                    profileDataProvider.addObject(ProfileDataBean(id = widgets.profile.id,
                            chief = widgets.profile.chief,
                            formAnswers = widgets.profile.formAnswers,
                            personalData = widgets.profile.personalData))
                }
                .map { response: ProfileWidgets ->
                    val widgets: MutableList<Widget> = response.widgets.toMutableList()
                    // The cast expects a kpi widget's data to be KpiInformation or null. Any other
                    // type throws and fails the Single.
                    val kpiWidget: Widget? = widgets.firstOrNull { it.key == "kpi" }
                    (kpiWidget?.data as KpiInformation?)?.kpiSettings = this.kpiSettings
                    // The rating and results widgets are captured before the list is edited. The
                    // rating widget is removed later but still feeds the header.
                    val ratingWidget: Widget? = widgets.firstOrNull { it.key == "rating" }
                    val resultsWidget: Widget? = widgets.firstOrNull { it.key == "results" }
                    // If any badge widget ends up with no rewards, this flag leads to removal of
                    // every widget keyed "badge", not only the empty one.
                    var needRemoveBadges = false
                    widgets.filter { it.key == "badge" }.forEach { widget ->
                        val categoriesId: MutableMap<Int, String> = mutableMapOf()
                        // Holds, per category id, the sum of scores of awarded badges only. It
                        // later becomes each level's PointsComponent.
                        val achievementsCount: MutableMap<Int, Int> = mutableMapOf()
                        // Assumes badge widgets carry RewardData. The data is replaced with
                        // RewardDataComponent further down.
                        val rewardData = widget.data as RewardData
                        // Null categories give an empty list, and a null category name becomes "".
                        val categories = rewardData.categories?.map {
                            categoriesId[it.id] = it.name ?: ""
                            ComponentData().apply {
                                plusAssign(IdComponent(it.id))
                                plusAssign(CategoryComponent(it.name ?: ""))
                                plusAssign(ItemComponent(it))
                            }
                        } ?: emptyList()
                        // Rewards are built in the order set by badgeDescendingComparator, and the
                        // component list keeps that order.
                        val rewards = rewardData.badges.sortedWith(badgeDescendingComparator).map {
                            val item = Reward(it, categoriesId[it.categoryId] ?: "")
                            // With zero or one category there is nothing to tell rewards apart by,
                            // so the category is hidden.
                            item.hideCategory = categories.size <= 1
                            ComponentData().apply {
                                // A reward with no assignment id gets id 0. sendRewardIsNew uses
                                // the same fallback.
                                plusAssign(IdComponent(item.assignmentId ?: 0))
                                if (item.isNew) plusAssign(IsNewComponent)
                                if (!item.comment.isNullOrEmpty()) plusAssign(HasCommentComponent)
                                if (!item.isAwarded) plusAssign(IsLockComponent)
                                // The icon URL is used both as the image source and as its medium
                                // size.
                                plusAssign(ImageComponent(Image(item.icon).apply { medium = item.icon }))
                                plusAssign(ImageErrorDescComponent(errorDescProvider.getMaterialStub()))
                                // Title shows the score with a sign for positive values: 5 becomes
                                // "+5", 0 stays "0", and -3 stays "-3". Locked rewards use the
                                // disabled colour.
                                plusAssign(TitleDescriptionComponent(
                                        title = item.scores.let { scores -> if (scores > 0) "+$scores" else scores.toString() },
                                        desc = item.name,
                                        color = if (item.isAwarded) colorProvider.getHighEmphasisColor() else colorProvider.getDisabledColor()
                                ))
                                plusAssign(ItemComponent(item))
                                // The size check alone decides this. A CategoryComponent is added
                                // only when there are at least two categories, which matches
                                // hideCategory above.
                                if (categories.isNotEmpty() && categories.size > 1) {
                                    val name = categoriesId[item.categoryId] ?: ""
                                    plusAssign(CategoryComponent(name = name))
                                }
                                // Example: awarded badges worth 10 and 5 in category 3 leave
                                // achievementsCount[3] at 15. Locked badges add nothing.
                                if (item.isAwarded) achievementsCount[item.categoryId] = (achievementsCount[item.categoryId] ?: 0) + item.scores
                            }
                        }
                        // Each category component is mutated in place to gain a PointsComponent
                        // holding its category's awarded total, or 0 when it has none. It is then
                        // collected as a level.
                        if (rewards.isNotEmpty()) {
                            val levelsData = mutableListOf<ComponentData>()
                            categories.map { component ->
                                val idComponent = component.data[IdComponent::class.java] as? IdComponent
                                idComponent?.id?.let { id -> levelsData.add(component.apply { plusAssign(PointsComponent(achievementsCount[id] ?: 0)) }) }
                            }
                            // Replaces the widget's data on the response object itself. Later
                            // readers see RewardDataComponent, not RewardData.
                            widget.data = RewardDataComponent(levelsData, rewards)
                        } else
                            needRemoveBadges = true
                    }
                    // Removal happens after the loop, so the list is never changed while it is
                    // being iterated.
                    if (needRemoveBadges) widgets.removeAll(widgets.filter { it.key == "badge" })
                    // The rating widget never stays in the main list. Its data moves into the
                    // header instead.
                    if (ratingWidget != null) widgets.remove(ratingWidget)
                    // The server's personal data widget is kept only when isAvailable is 1 and
                    // module 20032019 is available. getDataWidgets applies the same test before
                    // adding personal data itself.
                    if (response.profile.personalData.isAvailable != 1
                            || !moduleAvailabilityProvider.isModuleAvailable(20032019)) {
                        widgets.firstOrNull { it.key == "personal_data" }?.let { widgets.remove(it) }
                    }
                    // A results widget whose data is an empty WidgetList is dropped from the list.
                    // Its reference still reaches the header step, where createProfileResultItem
                    // returns null for it.
                    if (resultsWidget != null) {
                        val data = resultsWidget.data
                        if (data is WidgetList<*> && data.size == 0)
                            widgets.remove(resultsWidget)
                    }
                    // Header source, in order: the rating widget's RatingData gives place and
                    // points. Otherwise the server results widget is used, or, only when that is
                    // absent, a locally built getStatistics widget. A present results widget that
                    // yields null does not fall back to getStatistics.
                    val profileResultsDataItem = ratingWidget?.data
                            ?.takeIf { it is RatingData }
                            ?.let {
                                ProfileRatingWidgetDataItem(
                                        place = (it as RatingData).place,
                                        scores = it.points
                                )
                            }
                            ?: (resultsWidget ?: getStatistics())?.data?.let {
                                createProfileResultItem(it)
                            }
                    val headerData = ProfileWidgetData(
                            id = response.profile.id,
                            firstname = response.profile.firstname,
                            lastname = response.profile.lastname,
                            avatar = response.profile.avatar,
                            lastActive = response.profile.lastActive,
                            profileResultsDataItem = profileResultsDataItem
                    )
                    // getDataWidgets runs here, after doOnSuccess has stored the user and profile
                    // data that it reads.
                    TabsWidgets(
                            mainWidgets = widgets,
                            dataWidgets = getDataWidgets(),
                            headerData = headerData
                    )
                }
                .subscribeOn(Schedulers.io())
    }

    // Sums totals and successes across ResultData entries, skipping the types "events" and "all".
    // Example: tests with 3 of 4 and trainings with 3 of 6 give 6 of 10, so 60 percent with total
    // 10. The percentage is truncated, so 2 of 3 gives 66. Returns null for non-list data or a
    // zero total.
    fun createProfileResultItem(widgetData: WidgetData): ProfileResultsWidgetDataItem? {
        if (widgetData !is WidgetList<*>) return null

        val resultList = widgetData.asSequence().filterIsInstance<ResultData>()
                .filter { it.type != "events" && it.type != "all" }

        var total = 0
        var completed = 0

        resultList.forEach {
            total += it.amount.total
            completed += it.amount.success
        }

        return if (total > 0) {
            val percent = (completed / total.toFloat() * 100f).toInt()
            ProfileResultsWidgetDataItem(percent, total)
        } else null
    }

    // Builds the data tab in a fixed order: personal data, form answers, chief, contacts, then
    // groups. The first three appear only when the stored ProfileDataBean has them, while contacts
    // and groups are always added.
    fun getDataWidgets(): List<Widget> {

        val list: MutableList<Widget> = mutableListOf()

        val user = userStorage.getUser()
        val profileData = profileDataProvider.getObject(userStorage.getUser().id)

        // Inserting at index 0 changes nothing in practice, because the list is still empty at
        // this point.
        profileData?.personalData?.takeIf { (it.isAvailable == 1) && moduleAvailabilityProvider.isModuleAvailable(20032019) }?.let {
            list.add(index = 0, element = Widget(
                    id = 11,
                    title = "",
                    type = 1,
                    key = "",
                    data = it
            ))
        }

        val forms = profileKeys.forms
        // Null or empty answers add no widget. Otherwise each answer becomes a name/answer pair,
        // ordered by formAnswerComparator.
        profileData?.formAnswers?.takeIf { it.isNotEmpty() }?.let {
            list.add(Widget(
                    id = 4,
                    title = forms,
                    type = 1,
                    key = "",
                    data = widgetListOf(
                            *it.sortedWith(formAnswerComparator).map { noobAnswer ->
                                KeyValue(key = noobAnswer.name, value = noobAnswer.answer)
                            }.toTypedArray()
                    )
            ))
        }

        // colorId 5 or 4 is set only when a value is longer than one character. A one-character
        // value, such as the "-" fallback, gets colorId 0.
        profileData?.chief?.let { chief ->
            val phone = chief.phone.ifNullOrEmpty("-")
            val email = chief.email.ifNullOrEmpty("-")
            val bossTitle = profileKeys.manager
            val phoneHeader = profileKeys.phone
            val emailHeader = profileKeys.email
            val data = widgetListOf(
                    KeyValue(profileKeys.initials, chief.name.ifNullOrEmpty("-")),
                    KeyValue(phoneHeader, phone, colorId = if (phone.length > 1) 5 else 0),
                    KeyValue(emailHeader, email, colorId = if (email.length > 1) 4 else 0))
            list.add(Widget(
                    id = 3,
                    title = bossTitle,
                    type = 2,
                    key = "",
                    data = data
            ))
        }

        // An empty or null email shows profileKeys.emptyEmail with colorId 3 instead of 2. The
        // phone is always shown with colorId 1, even when empty.
        val hideEmail = user.email.isNullOrEmpty()
        val dataContacts = widgetListOf(
                KeyValue(profileKeys.phone, user.phone, colorId = 1),
                KeyValue(profileKeys.email, if (hideEmail) profileKeys.emptyEmail else user.email, colorId = if (hideEmail) 3 else 2))

        // Group labels come from configurationManager.groups when it is set, each falling back to
        // the profileKeys default. Missing group names become "". A user with no groups gets
        // groupsPlaceholderData().
        val dataGroups: WidgetData = user.groups?.let { groups ->
            configurationManager.groups
                    ?.let {
                        widgetListOf(
                                KeyValue(it.region ?: profileKeys.region, groups.region?.name ?: ""),
                                KeyValue(it.city ?: profileKeys.city, groups.city?.name ?: ""),
                                KeyValue(it.role ?: profileKeys.role, groups.role?.name ?: ""),
                                KeyValue(it.position ?: profileKeys.position, groups.position?.name ?: ""),
                                KeyValue(it.team ?: profileKeys.team, groups.team?.name ?: ""),
                                KeyValue(it.department ?: profileKeys.department, groups.department?.name ?: ""),
                                KeyValue(it.assignment ?: profileKeys.assignment, groups.assignment?.name ?: "")
                        )
                    }
                    ?: widgetListOf(
                            KeyValue(profileKeys.region, groups.region?.name ?: ""),
                            KeyValue(profileKeys.city, groups.city?.name ?: ""),
                            KeyValue(profileKeys.role, groups.role?.name ?: ""),
                            KeyValue(profileKeys.position, groups.position?.name ?: ""),
                            KeyValue(profileKeys.team, groups.team?.name ?: ""),
                            KeyValue(profileKeys.department, groups.department?.name ?: ""),
                            KeyValue(profileKeys.assignment, groups.assignment?.name ?: "")
                    )
        } ?: groupsPlaceholderData()

        // These two widgets are appended unconditionally, so the returned list always has at least
        // two entries.
        list.add(Widget(
                id = 1,
                title = profileKeys.contacts,
                type = 3,
                key = "",
                data = dataContacts
        ))
        list.add(Widget(
                id = 2,
                title = profileKeys.groups,
                type = 4,
                key = "",
                data = dataGroups
        ))
        return list
    }

    // Turns each learning program into a LearningProgramItem and keeps the ten lowest by order.
    // Returns null when there are none.
    fun getLearningPrograms(): Widget? {
        val learningPrograms = learningProgramsCompoundProvider
                .getLearningProgramsByIds().map { learningProgram ->
                    val ratingData = learningProgramConverter.getRatingData(learningProgram)
                    val materialsCount = learningProgramConverter.getMaterialsCount(learningProgram)
                    // A program with no materials gets an empty status. Any StatusMaterial not
                    // listed maps to "appointed".
                    val status = when (materialsCount.maxCount > 0) {
                        true -> when (learningProgramConverter.getStatus(materialsCount)) {
                            StatusMaterial.SUCCESS -> "completed"
                            StatusMaterial.FAILURE -> "fail"
                            StatusMaterial.IN_PROGRESS -> "in_progress"
                            StatusMaterial.ON_CHECKING -> "checking"
                            else -> "appointed"
                        }
                        else -> ""
                    }
                    // Each program yields a one-item list, and flatten below joins these lists
                    // back into one sequence of items.
                    mutableListOf(
                            LearningProgramItem(
                                    id = learningProgram.id,
                                    name = learningProgram.name,
                                    order = learningProgram.order,
                                    isNew = if (learningProgram.statistic?.isNew == true) 1 else 0,
                                    image = null,
                                    imageWide = learningProgram.imageWide,
                                    duration = 0,
                                    points = ratingData.earnPoints,
                                    percent = Math.rint(
                                            (materialsCount.successCount / materialsCount.maxCount.toFloat()
                                                    * 100f).toDouble()
                                    ).toFloat().toInt(),
                                    status = status,
                                    isRequired = if (learningProgram.isRequired) 1 else 0,
                                    isRating = if (ratingData.inRating) 1 else 0,
                                    maxPoints = ratingData.maxPoints
                            )
                    )
                }
                .flatten()
                .sortedBy { it.order }
                .take(10)
                .toTypedArray()
        // Returning null lets callers leave the widget out entirely when no program exists.
        return if (learningPrograms.isNotEmpty()) {
            Widget(
                    id = 9900,
                    title = learnProgramsModuleDescription.title,
                    type = 2,
                    key = "learning_program",
                    data = LearningProgramData(learningPrograms = learningPrograms)
            )
        } else null

    }

    // Wraps up to ten trainings from getDefaultTrainingsArray, or returns null when there are
    // none.
    fun getTrainings(): Widget? {

        val trainings = getDefaultTrainingsArray()

        return TrainingData(trainings)
                .takeIf { it.trainings.isNotEmpty() }
                ?.let {
                    Widget(
                            id = 8800,
                            title = courseModuleDescription.title,
                            type = 1,
                            key = "training",
                            data = it
                    )
                }

    }

    // Builds a results widget from local data, with up to four ResultData entries: trainings,
    // tests, interviews and learning programs. Each entry is added only when its Amount total is
    // above zero. Returns null when none is added.
    fun getStatistics(): Widget? {
        val resultsList = WidgetList<ResultData>()

        var trainingsSuccess = 0
        var trainingsFailure = 0
        var trainingsAppointed = 0
        // Only trainings with a final test and questions count. A training whose final test or
        // final test statistic is missing counts nowhere.
        learnCompoundProvider.getTrainingsByIds().forEach { training ->

            if (!training.isHasFinalTestAndQuestions) return@forEach

            training.getFinalTest()?.let { test ->
                val maxScores = test.questions.size * test.scores
                test.finalTestStatistic?.let { stats ->
                    val percentage = stats.userScores.toFloat() / maxScores * 100f
                    if (stats.currentTurn > 0) {
                        // This check uses >=, like tests below. A training scoring 8 of 10 (80%)
                        // with percentGood 80 counts as a success, as does a test with the same
                        // numbers. With no testSettings the threshold is 0, so any score
                        // passes.
                        if (percentage >= (training.testSettings?.percentGood ?: 0))
                            trainingsSuccess++
                        else
                            trainingsFailure++
                    } else
                        trainingsAppointed++
                }

            }
        }

        val trainingsAmount = Amount(
                success = trainingsSuccess,
                fail = trainingsFailure,
                appointed = trainingsAppointed
        )
        if (trainingsAmount.total > 0) resultsList.add(ResultData(
                type = "trainings",
                amount = trainingsAmount)
        )

        // Statistics are fetched once, and the three folds below each look up every test's
        // statistic in that list by id. Tests with no statistic count in none of them.
        val allTests = testStatisticProvider.getList()

        var testsSuccess = 0
        var testsFailure = 0

        val testsAppointed =
                testProvider
                        .list
                        .fold(0) { appointed, test ->
                            val bool = findTest(test.id, allTests)?.let { statistics ->
                                statistics.currentTurn == 0
                            }
                            if (bool == true) appointed + 1 else appointed
                        }

        // The score is truncated before comparison. With maxScores 30 and 25 user scores, 83.33
        // becomes 83, which passes when the merged percentGood is 80. Global settings are merged
        // with each test's own settings.
        testsSuccess = testProvider
                .list
                .fold(testsSuccess) { success, test ->
                    val bool = findTest(test.id, allTests)?.let { statistics ->
                        statistics.currentTurn != 0 &&

                                (100f / test.maxScores * statistics.userScores).toInt() >=
                                testSettingsProvider.settings.merge(test.testSettings).percentGood

                    }
                    if (bool == true) success + 1 else success
                }

        // This is the exact complement of the success fold for started tests. A test with a
        // statistic lands in exactly one of appointed, success or failure.
        testsFailure =
                testProvider
                        .list
                        .fold(testsFailure) { failure, test ->
                            val bool = findTest(test.id, allTests)?.let { statistics ->
                                statistics.currentTurn != 0 &&
                                        (100f / test.maxScores * statistics.userScores).toInt() <
                                        testSettingsProvider.settings.merge(test.testSettings).percentGood
                            }
                            if (bool == true) failure + 1 else failure
                        }


        val testsAmount = Amount(
                success = testsSuccess,
                fail = testsFailure,
                appointed = testsAppointed
        )
        if (testsAmount.total > 0) resultsList.add(ResultData(
                type = "tests",
                amount = testsAmount)
        )

        // Interviews are counted as completed or not completed. Those with no statistic are
        // skipped, and fail is always 0.
        val allInterviews = interviewStatisticProvider.getList()

        var interviewsSuccess =
                interviewProvider
                        .list
                        .fold(0) { success, interview ->
                            findInterview(interview.id, allInterviews)?.let { statistics ->
                                if (statistics.completed) success + 1 else success
                            } ?: success
                        }

        var interviewsNotComplited =
                interviewProvider
                        .list
                        .fold(0) { notcomplited, interview ->
                            findInterview(interview.id, allInterviews)?.let { statistics ->
                                if (!statistics.completed) notcomplited + 1 else notcomplited
                            } ?: notcomplited
                        }

        val interviewsAmount = Amount(
                success = interviewsSuccess,
                fail = 0,
                appointed = interviewsNotComplited)
        if (interviewsAmount.total > 0) resultsList.add(ResultData(
                type = "interviews",
                amount = interviewsAmount)
        )

        // Programs with no materials are skipped. Only SUCCESS and FAILURE have their own counts,
        // and every other status counts as appointed.
        var learningProgramsSuccess = 0
        var learningProgramsFailure = 0
        var learningProgramsAppointed = 0
        learningProgramsCompoundProvider.getLearningProgramsByIds().forEach { learningProgram ->
            val materialsCount = learningProgramConverter.getMaterialsCount(learningProgram)
            if (materialsCount.maxCount > 0) {
                when (learningProgramConverter.getStatus(materialsCount)) {
                    StatusMaterial.SUCCESS -> ++learningProgramsSuccess
                    StatusMaterial.FAILURE -> ++learningProgramsFailure
                    else -> ++learningProgramsAppointed
                }
            }
        }
        val learningProgramsAmount = Amount(
                success = learningProgramsSuccess,
                fail = learningProgramsFailure,
                appointed = learningProgramsAppointed)
        if (learningProgramsAmount.total > 0) resultsList.add(ResultData(
                type = "learning_programs",
                amount = learningProgramsAmount))

        // The key "results" matches the server's results widget, which getWidgets prefers over
        // this one.
        return if (resultsList.isNotEmpty())
            Widget(
                    id = 1488,
                    title = resultsModuleDescription.title,
                    type = 0,
                    key = "results",
                    data = resultsList
            )
        else null
    }

    // Linear search that returns the first statistic with a matching id, or null. findInterview
    // below works the same way for interviews.
    private fun findTest(id: Int, allTests: List<TestStatistic>): TestStatistic? = allTests.firstOrNull { it.id == id }
    private fun findInterview(id: Int, allTests: List<InterviewStatistic>): InterviewStatistic? = allTests.firstOrNull { it.id == id }

    // The level's tests are sorted with levelTestComparator and mapped through testMapper with the
    // full statistics list. The widget is dropped when no test remains.
    fun getTests(): Widget? {
        val allTests = testStatisticProvider.getList()
        val attestationWidgetTitle = stringProvider.getAttestationWidgetTitle()
        val tests = findLevelTests(allTests)
                .asSequence()
                .sortedWith(levelTestComparator)
                .map(testMapper(allTests, this))
                .toList()
                .toTypedArray()

        return Widget(
                id = 0,
                title = attestationWidgetTitle,
                type = 0,
                key = "test",
                data = TestData(tests)
        ).takeIf { tests.isNotEmpty() }

    }

    // All tests of the first level that still has a started test not yet passed or one not started at all
    @Suppress("UNCHECKED_CAST")
    private fun findLevelTests(allTests: List<TestStatistic>): List<Test<AttestationItemDTO>> {
        // Levels are walked in listOrdered order. Tests with no statistic record are skipped and
        // never select a level. A test with a statistic selects its level when it has not been
        // started (currentTurn 0) or is below the merged percentGood.
        for (level in testLevelProvider.listOrdered) {
            val tests = testProvider.getListByLevelId(level.id)
            for (test in tests) {
                val statistic = findTest(test.id, allTests) ?: continue
                val result = (100f / test.maxScores * statistic.userScores).toInt()
                if (statistic.currentTurn != 0
                        && result >= testSettingsProvider.settings.merge(test.testSettings).percentGood) continue
                // The whole level list is returned, including its passed tests. The cast is
                // unchecked, so element types are not verified at runtime.
                return tests as List<Test<AttestationItemDTO>>
            }
        }
        // Reached when every test in every level is either passed or has no statistic.
        return emptyList()
    }

    // Returns 0 when module MessagesModule.MODULE_ID is missing, is not an ElberexModule, or has no
    // counter provider.
    fun getMessagesCount(): Int = (BaseApp.getApplication().moduleManager.modules[MessagesModule.MODULE_ID] as? ElberexModule<*, *>)
            ?.newMaterialCounterProvider?.get() ?: 0


    // Trainings are sorted by the first comparator and cut to ten, then re-sorted by the second.
    // The second ordering therefore only arranges the ten kept; it does not decide which ten are
    // kept.
    private fun getDefaultTrainingsArray() = learnCompoundProvider.getTrainingsByIds().sortedWith(trainingsByUpdatedAtDescending)
            .take(10)
            .sortedWith(trainingsNewFirstThenByOrder)
            .map { t ->
                TrainingItem(
                        id = t.id,
                        name = t.name,
                        order = t.order,
                        isNew = if (t.isNew) 1 else 0,
                        image = t.image,
                        imageWide = null,
                        isRequired = if (t.isRequired) 1 else 0
                )
            }.toTypedArray()

    // The assignment id, or 0 when it is null, is recorded before the rewards sync starts. The
    // sync's result is ignored through the empty listener.
    fun sendRewardIsNew(item: Reward) {
        isNewProvider.addId(item.assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }

    // Suspends while the link provider builds the link, optionally with a token.
    suspend fun getExternalLink(url: String, withToken: Boolean): String = linkProvider.get(url, withToken)

    // Uses only the first statistic for the id and does nothing when there is none. The isNew mark
    // and the first view date are recorded independently. The view date is the current time in
    // seconds, narrowed to Int.
    suspend fun clearInfoIsNew(id: Int) {
        infoCompoundProvider.getMaterialStatistic(id).firstOrNull()?.let { materialStatistic ->
            if (materialStatistic.isNew) infoCompoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id = id))
            if (materialStatistic.viewDate == 0) infoCompoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt()))
        }
    }
}
