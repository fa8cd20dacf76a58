/*
 * Drives a learning list screen: it keeps a selected tag (lastSelected) and a search query
 * (searchQuery), and reloads trainings through the interactor whenever either changes, pushing the
 * result rows to the view. Lifecycle callbacks, chip clicks, the clear-filter action and search
 * expand, collapse and query events each adjust that state and then call loadTrainings. While
 * search is expanded, refresh is disabled and the OnlyTags argument is added. Search input is
 * ignored between hided and the next showed.
 */
package com.elberex.learn.screens.mainscreen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.LearnModule
import com.elberex.learn.services.LearnAnalyticService
import com.elberex.learn.services.repo.ByQuery
import com.elberex.learn.services.repo.ByTag
import com.elberex.learn.services.repo.OnlyTags
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

import kotlin.coroutines.CoroutineContext

class LearnPresenter @Inject constructor(private val learnAnalyticService: LearnAnalyticService) :
    ListPresenter<LearnAndroidRouter, LearnAndroidView, LearnInteractor, ScreenArguments>(),
    ChipListener,
    RowClickListener, CoroutineScope {

    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    private var lastSelected = ""

    var searchQuery = ""
        private set
    private var isExpanded = false
    private var isSearchLocked = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate + SupervisorJob()

    override fun showed() {
        isSearchLocked = false
        // With search open and an empty query, adds OnlyTags so the reload matches the
        // expanded-search list instead of the plain tag list.
        if (isExpanded && searchQuery.isEmpty()) {
            loadTrainings(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags)
        } else {
            loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
        }
        learnAnalyticService.sendLearnModuleOpenEvent()
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
    }

    override fun hided() {
        // Makes onQueryChanged ignore queries until showed clears the lock.
        isSearchLocked = true
        interactor.cancelRepository()
    }

    override fun onRefresh() {
        loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
    }

    /**
     * Passes the filter objects to the interactor as one array. On success the rows replace the
     * view's list, and errors are only printed. Completion fires IsNewChanged for this module and
     * hides the progress indicator.
     */
    private fun loadTrainings(vararg arg: Any) {
        interactor.getData(MainThreadEmitBuilder<List<ComponentData>>()
                               .onSuccess { data, _ ->
                                   view.setRows(data)
                               }
                               .onError { throwable -> throwable.printStackTrace() }
                               .onCompleted {
                                   eventBus.fireEvent(CoreEvents.IsNewChanged(LearnModule.MODULE_ID))
                                   view.fadeOutProgress()
                               }
                               .build(), arg)
    }

    override fun onTagClick(tagData: ComponentData) {
        learnAnalyticService.sendTagClickEvent()
        // A "more" chip opens the tag picker. The callback stores the chosen tag, clears the query
        // and loads by that tag.
        if (tagData.data[IsMoreComponent::class.java] is IsMoreComponent) {
            router.startTagsScreen(-1) { tag ->
                lastSelected = tag
                searchQuery = ""
                loadTrainings(ByTag(tag), ByQuery(""))
            }
        } else if (tagData.data[TagComponent::class.java] is TagComponent) {
            // Stops the repository's current work before the new tag load starts.
            interactor.cancelRepository()
            // A chip without a title falls back to an empty tag, which is the same tag value
            // onClearFilterClick uses.
            val tagName = (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
            searchQuery = ""
            lastSelected = tagName
            loadTrainings(ByTag(tagName), ByQuery(""))
        }
        view.collapseSearchView()
    }

    override fun onContentItemClick(itemData: ComponentData) {
        // A click only navigates when the item has an id and a non-null description. If no
        // training exists for that id, a toast is shown instead.
        val content = itemData.data[IdComponent::class.java] as? IdComponent ?: return
        val id = content.id

        val description =
            itemData.data[DescriptionComponent::class.java] as? DescriptionComponent ?: return
        if (description.description == null) return

        interactor.getTraining(id) ?: run {
            view.showNoTrainingToast(); return
        }
        router.startLearnDetailsScreen(id)

    }

    override fun onMoreClick(categoryId: Int, categoryTitle: String) {
        router.startLearnMoreScreen(categoryId)
    }

    override fun onClearFilterClick() {
        interactor.cancelRepository()
        view.enableRefresh()
        lastSelected = ""
        searchQuery = ""
        loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
    }

    fun onCollapse() {
        isExpanded = false
        searchQuery = ""
        view.enableRefresh()
        loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
        view.enableCoursesEmptyView()
    }

    fun onExpand() {
        isExpanded = true
        view.disableRefresh()
        // Entering search drops the tag filter. The load uses only the current query plus
        // OnlyTags.
        lastSelected = ""
        loadTrainings(ByQuery(searchQuery), OnlyTags)
        view.enableSearchEmptyView()
    }

    fun onQueryChanged(query: String) {
        // Example: "  java " is trimmed to "java" and loads by query. Sending "java" again is
        // ignored. Clearing the field to "" or "   " runs onExpand's load instead of searching for
        // an empty query.
        if (!isExpanded || isSearchLocked) return
        val trimmedQuery = query.trim()
        if (searchQuery == trimmedQuery) return
        searchQuery = trimmedQuery
        if (searchQuery.isEmpty()) {
            onExpand()
        } else {
            loadTrainings(ByQuery(searchQuery))
            learnAnalyticService.sendSearchBtnClickEvent()
        }
    }
}
