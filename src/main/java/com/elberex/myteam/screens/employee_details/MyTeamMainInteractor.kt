/*
 * Builds an employee's profile screen from one call to the team API and exposes the actions around
 * it. getWidgets maps the employee response into three groups that are returned together as
 * TabsWidgets: tab widgets (a results summary and a rewards grid), general widgets (form answers,
 * contacts and groups), and an owner header that carries the overall success percentage. Rewards
 * are filtered by award status and cross-checked against a repository of revoked assignments, and
 * per-category point totals are built during that pass. revokeAward and isAchievementsEnabled pass
 * straight through to the API and to the module availability service.
 */
package com.elberex.myteam.screens.employee_details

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
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.KeyValue
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The first ConfigurationManager goes only to the base class. The second is kept as a field and
 * used only for the group label overrides in getWidgets.
 */
class MyTeamMainInteractor @Inject constructor(
    private val myTeamApiService: MyTeamApiService,
    private val contextInteractor: MyTeamContextService,
    manager: ConfigurationManager,
    private val profileKeys: ProfileKeys,
    private val colorProvider: ColorProvider,
    private val configurationManager: ConfigurationManager,
    private val errorDescProvider: ErrorDescProvider
) : BaseProfileMainInteractor(manager) {

    /**
     * These three are pulled from the application assembly when the instance is created rather
     * than injected, so the application must be initialised before this interactor is constructed.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    private val revokedRewardsRepository = BaseApp.getApplication().assembly.getInstance(RevokedRewardsRepository::class.java)

    /**
     * Delegates to the context service's isOnline flag.
     */
    override fun isOnline() = contextInteractor.isOnline

    /**
     * The id and managerId go unchanged to getInfoEmployee. If the response's success is null, the
     * first map throws and the Single emits an error instead of widgets. subscribeOn applies
     * wherever it sits in the chain, so subscription happens on the IO scheduler.
     */
    override fun getWidgets(id: Int, managerId: Int): Single<TabsWidgets> {
        return myTeamApiService.getInfoEmployee(id, managerId)
            .map { it.success!! }
            .subscribeOn(Schedulers.io())
            .map { dto ->
                val widgets = mutableListOf<Widget>()
                // widgetsInTabs becomes the first TabsWidgets argument and widgets the second.
                // scores stays null unless there is at least one result.
                val widgetsInTabs = mutableListOf<Widget>()
                var scores: ProfileResultsWidgetDataItem? = null

                // A null results list adds no results widget at all. An empty list still adds one,
                // with a single "all" row of zeros.
                dto.results?.let { results ->
                    when {
                        results.isNotEmpty() -> {
                            // Each counter is summed across all results. For example, (3,1,0) and
                            // (2,0,4) give success 5, fail 1 and notStarted 4.
                            val sumAmount = Amount(
                                success = results.fold(0) { acc, res -> acc + res.amount.success },
                                fail = results.fold(0) { acc, res -> acc + res.amount.fail },
                                notStarted = results.fold(0) { acc, res -> acc + res.amount.notStarted },
                            )

                            val sumResult = ResultData(
                                "all",
                                sumAmount
                            )

                            scores = sumResult.amount.total.let { total ->
                                val ok = sumResult.amount.success
                                // The percentage is truncated, not rounded: 7 successes out of a
                                // total of 9 gives 77. If total is 0, the float division gives NaN
                                // and toInt turns it into 0.
                                val percent = (ok.toFloat() / total * 100).toInt()
                                ProfileResultsWidgetDataItem(
                                    percent,
                                    total
                                )
                            }

                            // The summed "all" row comes first, followed by each original result
                            // in its given order.
                            widgetsInTabs += Widget(
                                7,
                                stringProvider.getResultsWidgetTitle(),
                                1,
                                "results",
                                WidgetList(listOf(sumResult, *results))
                            )
                        }
                        else -> {
                            widgetsInTabs += Widget(
                                7,
                                stringProvider.getResultsWidgetTitle(),
                                1,
                                "results",
                                WidgetList(
                                    listOf(
                                        ResultData(
                                            "all",
                                            Amount(
                                                success = 0,
                                                fail = 0,
                                                notStarted = 0
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    }
                }

                // прицепить ачивки
                val categoriesFilter = hashSetOf<Int>()
                // categories maps a category id to the summed scores of its awarded, non-revoked
                // rewards.
                val categories = mutableMapOf<Int, Int>()
                // Each badge is paired with its category name, or "" if no category matches.
                // categoriesFilter collects the ids of matched categories for every badge,
                // including ones the filter below drops. Because List.map is eager, the set is
                // complete before any reward reaches the later map.
                val rewards = dto.badges?.map { reward ->
                    val category = dto.categories?.firstOrNull { it.id == reward.categoryId }
                    if (category != null) {
                        categoriesFilter += reward.categoryId
                    }
                    Reward(reward, category?.name ?: "")
                }.orEmpty()
                    .filter {
                        // The filter resets isNew on every reward as a side effect. It keeps only
                        // rewards whose isAwarded is true.
                        it.isNew = false
                        it.isAwarded
                    }
                    .map {
                        // a revoked reward stays in the list but is shown as locked
                        it.isAwarded = it.isAwarded && !revokedRewardsRepository.hasKey(it.assignmentId ?: 0)

                        if (it.isAwarded) {
                            // Only rewards that stay awarded add points. Two rewards in category 3
                            // worth 10 and 5 give categories[3] = 15, and a revoked third reward
                            // adds nothing.
                            categories[it.categoryId] = (categories[it.categoryId] ?: 0) + it.scores
                        }

                        ComponentData().apply {
                            // A null assignmentId becomes 0, both here and in the revoked-key
                            // lookup above.
                            plusAssign(IdComponent(it.assignmentId ?: 0))
                            if (it.isNew) {
                                plusAssign(IsNewComponent)
                            }
                            if (it.comment.isNullOrEmpty().not()) {
                                plusAssign(HasCommentComponent)
                            }
                            if (!it.isAwarded) {
                                plusAssign(IsLockComponent)
                            }
                            plusAssign(
                                ImageComponent(
                                    Image(it.icon).apply {
                                        medium = it.icon
                                    }
                                )
                            )
                            // The image falls back to the material stub description from the error
                            // description provider.
                            plusAssign(ImageErrorDescComponent(errorDescProvider.getMaterialStub()))
                            // Positive points get a plus sign: 5 becomes "+5", while 0 and -2 are
                            // shown as "0" and "-2". Locked rewards use the disabled color.
                            plusAssign(
                                TitleDescriptionComponent(
                                    it.scores.let { points -> if (points > 0) "+$points" else points.toString() },
                                    it.name,
                                    if (it.isAwarded) colorProvider.getHighEmphasisColor() else colorProvider.getDisabledColor()
                                )
                            )
                            plusAssign(ItemComponent(it))
                            when {
                                // A category label is attached only when the badges span more than
                                // one matched category. Otherwise the reward is marked with
                                // hideCategory.
                                categoriesFilter.isNotEmpty() && categoriesFilter.size > 1 -> {
                                    plusAssign(CategoryComponent(it.categoryName))
                                }
                                else -> {
                                    it.hideCategory = true
                                }
                            }
                        }
                    }

                // Every category referenced by any badge gets an entry, even one whose rewards
                // were all filtered out or revoked. Such a category shows 0 points because
                // categories has no entry for it.
                val rewardsCategories = dto.categories?.filter {
                    categoriesFilter.contains(it.id)
                }?.map {
                    ComponentData().apply {
                        plusAssign(IdComponent(it.id))
                        plusAssign(PointsComponent(categories[it.id] ?: 0))
                        plusAssign(CategoryComponent(it.name ?: ""))
                        plusAssign(ItemComponent(it))
                    }
                }.orEmpty()

                // The rewards widget is added only when at least one reward survives the filter.
                // Its categories and items come from the two lists built above.
                if (rewards.isNotEmpty()) {
                    widgetsInTabs += Widget(
                        13,
                        stringProvider.getRewardsWidgetTitle(),
                        2,
                        "badge",
                        RewardDataComponent(rewardsCategories, rewards)
                    )
                }

                val phone = dto.profile.phone
                val email = dto.profile.email
                // phone and email are read as non-null strings. An empty phone is shown as "-".
                val isEmptyEmail = email.isEmpty()

                // The header widget gets scores, which is null when results were null or empty.
                val ownerWidgetOwner = ProfileWidgetData(
                    dto.profile.id,
                    dto.profile.firstname,
                    dto.profile.lastname,
                    dto.profile.avatar,
                    dto.profile.lastActive,
                    scores
                )

                // The forms widget is added only when answers exist. They are sorted by name and
                // shown as name–answer pairs.
                if (dto.profile.formAnswers.isNullOrEmpty().not()) {
                    widgets += Widget(
                        4,
                        profileKeys.forms,
                        0,
                        "",
                        widgetListOf(
                            *dto.profile.formAnswers!!
                                .sortedBy { it.name }
                                .map { KeyValue(it.name, it.answer) }
                                .toTypedArray()
                        )
                    )
                }

                // The contacts widget is always added. The email entry uses the empty-email text
                // and a different third argument when the email is blank.
                widgets += Widget(
                    1,
                    profileKeys.contacts,
                    0,
                    "",
                    widgetListOf(
                        KeyValue(
                            profileKeys.phone,
                            if (phone.isEmpty()) "-" else phone,
                            1
                        ),
                        KeyValue(
                            profileKeys.email,
                            if (isEmptyEmail) profileKeys.emptyEmail else dto.profile.email,
                            if (isEmptyEmail) 3 else 2
                        )
                    )
                )

                // Each group label prefers the configuration manager's override and falls back to
                // the profile key. A null name becomes "". When groups is null, the widget is
                // still added, but with an empty anonymous WidgetData.
                widgets += Widget(
                    2,
                    profileKeys.groups,
                    0,
                    "",
                    dto.profile.groups?.let { groups ->
                        val keys = configurationManager.groups
                        widgetListOf(
                            KeyValue(keys?.region ?: profileKeys.region, groups.region.name ?: ""),
                            KeyValue(keys?.city ?: profileKeys.city, groups.region.city.name ?: ""),
                            KeyValue(keys?.role ?: profileKeys.role, groups.role.name ?: ""),
                            KeyValue(keys?.position ?: profileKeys.position, groups.position.name ?: ""),
                            KeyValue(keys?.team ?: profileKeys.team, groups.team.name ?: ""),
                            KeyValue(
                                keys?.department ?: profileKeys.department,
                                groups.department.name ?: ""
                            ),
                            KeyValue(
                                keys?.assignment ?: profileKeys.assignment,
                                groups.assignment.name ?: ""
                            )
                        )
                    } ?: object : WidgetData {}
                )


                // The tab widgets come first, then the general widgets, then the header.
                TabsWidgets(
                    widgetsInTabs,
                    widgets,
                    ownerWidgetOwner
                )
            }
    }

    /**
     * Returns the API call as is: no scheduler is applied, and the revoked-rewards repository is
     * not updated here.
     */
    fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> {
        return myTeamApiService.revokeAward(assignmentId)
    }

    /**
     * The answer reflects whether the "achievements" module is currently available.
     */
    fun isAchievementsEnabled(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
    }
}
