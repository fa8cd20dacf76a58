/*
 * Drives a drill-down employee filter screen. It loads paged filter nodes through the interactor
 * on the IO dispatcher, keeps them in items, and marks each one selected by asking the interactor.
 * Clicking a node with typeId 1 toggles that filter. Clicking any other node pushes the current
 * arguments onto history and reloads for that group, and back pops them again. A generation
 * counter drops page results that arrive after a newer refresh, and a shared job is cancelled in
 * hided and renewed in showed. After each filter change the user count is fetched again and the
 * count and clear buttons are updated.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.toggle
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Stack
import kotlin.coroutines.CoroutineContext

class EmployeesFilterPresenter : ListPresenter<MyTeamAndroidRouter,
    EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(),
    OnComponentClickListener, CoroutineScope, OnRequestPageListener {

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * Lazy, so it is read from the arguments in place on first access. onGroupClick copies it into
     * every new arguments object, so it stays the same across levels.
     */
    internal val managerId: Int by lazy { arguments.managerId ?: userStorage.user.id }

    override fun showed() {
        super.showed()
        // hided cancels the job, and a cancelled job cannot parent new coroutines, so it must be
        // replaced before onRefresh and invalidateUserCount launch anything.
        if (!job.isActive) job = Job()
        onRefresh()
        invalidateUserCount()
    }

    private var job = Job()

    /**
     * Bumped by each online onRefresh. Example: a page load starts at generation 3, the user types
     * a query and the value becomes 4. When that result arrives, 3 != 4, so it is not appended to
     * the freshly cleared list.
     */
    private var loadGeneration = 0

    /**
     * Coroutines launched from this presenter share one parent job, cancelled when the screen is
     * hidden and renewed when it is shown again.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Holds the arguments of each level above the current one: pushed on entering a group, popped
     * by back, cleared on apply.
     */
    private val history = Stack<EmployeesFilterArguments>()

    internal var items: MutableList<ComponentData> = ArrayList()
    internal var searchQuery = ""

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        val generation = loadGeneration
        // The job in place at call time becomes the parent, so a later job.cancel() in hided stops
        // this load.
        launch(coroutineContext) {
            try {
                val newItems = withContext(Dispatchers.IO) {
                    interactor.getFilters(page, managerId, arguments.groupId, arguments.groupType, searchQuery)
                }
                if (generation != loadGeneration) return@launch
                items += newItems
                // Reports the end of paging on an empty page, or always at the root, so the root
                // level never requests a second page.
                onLoadCallback.onLoadPageFinished(newItems.isEmpty() || isRootFilter())
                // The "nothing found" stub appears only while a search query is active and no
                // items have accumulated on any page.
                if (searchQuery.isNotEmpty() && items.isEmpty()) {
                    view.showStubResult()
                } else {
                    view.hideStubResult()
                }
                // Selection is marked before the rows reach the view, so newly added rows already
                // show their checked state.
                invalidateSelection()
                view.addItems(newItems)
            } catch (e: Throwable) {
                // Cancellation from hiding the screen is rethrown so it is not reported as a
                // network error.
                if (e is CancellationException) throw e
                view.fadeOutProgress()
                view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    override fun onRefresh() {
        // When offline, the old items, generation and title stay as they are; only the error is
        // shown.
        if (!interactor.isOnline) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }

        loadGeneration++
        super.onRefresh()

        // A non-null title means a group level opened through onGroupClick. Root arguments without
        // a title get the filter title, a close icon, no search and the "clear all" label.
        if (arguments.title != null) {
            view.setTitle(arguments.title)
            view.showSearchButton()
            view.setHomeBackIcon()
            view.addTopPadding()
            view.setClearText()
        } else {
            view.setTitleFilter()
            view.hideSearchButton()
            view.setHomeCloseIcon()
            view.removeTopPadding()
            view.setClearAllText()
        }

        // The same list instance is cleared and handed to the view, and later pages are appended
        // to it.
        items.clear()
        view.setItems(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        @Suppress("NAME_SHADOWING")
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        @Suppress("NAME_SHADOWING")
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val nodeType = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        // typeId 1 marks a selectable leaf. Any other value, including a missing one, is treated
        // as a group.
        when (nodeType) {
            1 -> {
                // The row is toggled only when online. onSelectItem checks again and shows the
                // network error if offline.
                if (interactor.isOnline) item.toggle(IsSelectedComponent)
                onSelectItem(id, type)
            }

            else -> {
                // The "group_clear" argument means the clear control of a group row was clicked,
                // not the row itself.
                if (argument != "group_clear") {
                    if (type == "form_group") {
                        analyticService.sendUserFilterFormClickEvent()
                    } else {
                        analyticService.sendUserFilterGroupClickEvent()
                    }
                    onGroupClick(title, id, type)
                } else {
                    onClearGroupClick(id, type)
                }
            }
        }
        (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.also {
            view.refreshItem(it)
        }
    }

    private fun onSelectItem(id: Int, type: String) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        view.showUserCountButton()
        interactor.toggleFilter(arguments.groupId, arguments.groupType, id, type)
        invalidateUserCount()
    }

    private fun onGroupClick(title: String, id: Int, type: String) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        // The current level is saved before it is replaced. The query is reset so the new group
        // loads unfiltered, and the search UI is updated before reloading.
        history.push(arguments)
        arguments = EmployeesFilterArguments(title, managerId, id, type)
        searchQuery = ""
        onMenuPrepared()
        onRefresh()
    }

    override fun back() {
        // Offline, back leaves the screen directly and does not restore the previous level.
        if (!interactor.isOnline) {
            router.back()
            return
        }

        // On a java.util.Stack the last element is the top, so this peeks at the most recently
        // pushed level, which is then popped.
        val prevArguments = history.lastOrNull()
        if (prevArguments != null) {
            arguments = prevArguments
            history.pop()
            onRefresh()
        } else {
            router.back()
        }
    }

    override fun hided() {
        super.hided()
        // Cancels in-flight page loads and user count requests started by this presenter.
        job.cancel()
        view.hideKeyboard()
    }

    private fun onClearGroupClick(id: Int, type: String) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        interactor.removeFilter(id, type)
        invalidateSelection()
        invalidateUserCount()
        view.refreshAll()
    }

    fun onClearClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        // At the root every filter is cleared; inside a group only that group's filters are
        // removed.
        if (arguments.groupId == null && arguments.groupType == null) {
            interactor.clearFilter()
        } else {
            interactor.removeFilter(arguments.groupId, arguments.groupType)
        }
        invalidateSelection()
        invalidateUserCount()
        view.refreshAll()
    }

    fun onApplyClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        history.clear()
        router.back()
    }

    private fun invalidateUserCount() {
        if (!interactor.isOnline) return

        // The count button and clear action are offered only while some filter is set. A count of
        // 0 leaves the button visible but disabled.
        if (interactor.hasFilters()) {
            view.showUserCountButton()
            view.setClearEnabled()
            launch {
                try {
                    view.showUserCountButtonProgress()
                    val userCount = withContext(Dispatchers.IO) { interactor.getUserCount(managerId) }
                    view.setUserCountButtonValue(userCount)
                    if (userCount == 0) {
                        view.setUserCountButtonDisabled()
                    } else {
                        view.setUserCountButtonEnabled()
                    }
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    view.showNetworkError()
                }
            }
        } else {
            view.hideUserCountButton()
            view.setClearDisabled()
        }
    }

    /**
     * A row that carries a ListComponent with items gets selection applied to its children instead
     * of itself.
     */
    internal fun invalidateSelection() {
        items.forEach { item ->
            val list = item.data[ListComponent::class.java] as? ListComponent
            if (list != null && list.items != null) {
                list.items!!.forEach { item -> selectItem(item) }
            } else {
                selectItem(item)
            }
        }
    }

    private fun selectItem(item: ComponentData) {
        // The marker is removed first and re-added only if the interactor reports a selection, so
        // rows deselected elsewhere lose it.
        item.minusAssign(IsSelectedComponent)

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        val itemType = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

        // Leaves are checked within the current group's id and type, while groups are checked by
        // their own id and type.
        val isSelected = if (itemType == 1) {
            interactor.isSelectedFilterItem(arguments.groupId, arguments.groupType, id, type)
        } else {
            interactor.isSelectedFilterGroup(id, type)
        }

        if (isSelected) {
            item.plusAssign(IsSelectedComponent)
        }
    }

    internal fun isRootFilter(): Boolean = arguments.groupId == null && arguments.groupType == null

    fun onMenuPrepared() {
        // With no loaded items the search field is collapsed and its button hidden. Otherwise any
        // active query is restored into the expanded field.
        if (items.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
        } else {
            view.showSearchButton()
            if (searchQuery.isNotEmpty()) {
                view.expandSearch()
                view.setQuery(searchQuery)
            } else {
                view.closeSearch()
            }
        }
    }

    /**
     * Every query change starts a full reload from the first page. The generation bump discards
     * results still arriving for the previous query.
     */
    fun onSearchInput(query: String) {
        searchQuery = query
        analyticService.sendUserFilterSearchEvent()
        onRefresh()
    }
}
