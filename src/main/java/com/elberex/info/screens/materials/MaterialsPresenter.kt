/*
 * Drives a materials list screen: it loads a category's grouped materials through the interactor,
 * shows them in the view, and sends clicks on to detail screens, external links or search.
 * reloadData runs from receiveData and again on every SyncDone event received while the screen is
 * shown. Its result is kept in the shared materials map, which the click handlers, onSearchClick
 * and favoriteListener read later. Event-bus listeners are added in showed and removed in hided,
 * so favorite changes made elsewhere reach this list only while it is visible. Favorite toggles
 * and link opens run as coroutines on the main dispatcher and switch to IO only for interactor
 * calls.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoConstants
import com.elberex.info.InfoEvents
import com.elberex.info.InfoRouter
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.info.services.InfoAnalitycService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MaterialsPresenter @Inject constructor(
    val eventBus: AppEventBus,
    val analitycService: InfoAnalitycService,
    val intercomActionsProvider: IntercomActionsProvider,
    @param:IsTablet val isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseDetailsPresenter<InfoRouter, AbstractMaterialsView<*>, MaterialsInteractor, MaterialsArguments>(),
    AppEventListener, OnComponentClickListener,
    OnFavoriteClick,
    CoroutineScope {

    override fun loadData(): Boolean = true

    override fun receiveData() {
        reloadData()
    }

    override fun reloadData() {
        analitycService.startMaterialsLoadEvent()
        // The special category ids CATEGORY_ALL and CATEGORY_FAVORITES are not passed on as a
        // parent id
        val categoryId = when (arguments.categoryId) {
            InfoConstants.CATEGORY_ALL -> null
            InfoConstants.CATEGORY_FAVORITES -> null
            else -> arguments.categoryId
        }
        // Category CATEGORY_FAVORITES is important-only: a null parent category is accepted there,
        // and no title is set for it.
        val importantOnly = this !is SearchPresenter && arguments.categoryId == InfoConstants.CATEGORY_FAVORITES

        // The search screen loads nothing here
        val needAll = this !is SearchPresenter

        if (needAll) {
            // The enclosing check already excludes SearchPresenter, so the third argument is 1 for
            // CATEGORY_FAVORITES and 2 for any other category.
            interactor.getSubCategories(
                categoryId,
                minimalVisibleItems,
                when {
                    this is SearchPresenter -> 0
                    arguments.categoryId == InfoConstants.CATEGORY_FAVORITES -> 1
                    else -> 2
                },
                MainThreadEmitBuilder<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>()
                    .onSuccess { data, source ->
                        if (data.first == null && !importantOnly) {
                            // A missing category on a screen that is not favorites is treated as
                            // invalid: the view is told it is empty and not loaded, and materials
                            // keeps its previous value.
                            onDataInvalid()
                            view.onEmpty()
                            view.onDataNotLoaded()
                            return@onSuccess
                        }

                        if (!isTablet && !importantOnly) {
                            view.setTitle(data.first?.title)
                        }
                        // An empty group map clears the list and returns before category and
                        // materials are stored, so onDataLoaded and the analytics checkpoint are
                        // skipped.
                        if (data.second.isEmpty()) {
                            view.setData(mapOf())
                            return@onSuccess
                        }

                        category = data.first
                        // A category with html content is shown as an interactive catalog instead,
                        // so the router replaces this screen; the code below still fills the list.
                        if (this.category != null && this.category!!.html != null) {
                            intercomActionsProvider.hideNotifications()
                            router.replaceInteractiveCatalogScreen(this.category?.id ?: -1)
                        }

                        // For ids above zero, non-empty arguments.materials take precedence over
                        // the freshly loaded groups, and a nonzero saved offset is restored in the
                        // view.
                        if (arguments.categoryId > 0) {
                            val materials = if (arguments.materials != null && arguments.materials!!.isNotEmpty()) {
                                arguments.materials ?: emptyMap()
                            } else {
                                data.second
                            }
                            this.materials = materials
                            if (arguments.offset != 0) {
                                view.setOffset(arguments.offset)
                            }
                        } else {
                            this.materials = data.second
                        }
                        view.setData(materials)
                        // A single group is expanded automatically, so its items are visible
                        // without a tap.
                        if (materials.size == 1) {
                            view.expandGroup(0)
                        }
                        view.onDataLoaded()
                        analitycService.checkpointMaterialsLoadEvent(source.name)
                    }
                    .onError {
                    }
                    .onCompleted {
                        // This closes the load event that startMaterialsLoadEvent opened at the
                        // start of reloadData and hides the progress indicator.
                        view.fadeOutProgress()
                        analitycService.endMaterialsLoadEvent()
                    }
                    .build()
            )
        }
    }

    /**
     * Only SyncDone is handled; every other event is ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> reloadData()
        }
    }

    /**
     * Written only by reloadData's success path; onComponentClick, onSearchClick and
     * favoriteListener read it, and the first two pass the whole map on to the router.
     */
    var materials: Map<ComponentData, List<ComponentData>> = hashMapOf()

    fun getTitle() = interactor.getCategoryName(arguments.categoryId)

    override fun viewCreated() {
        super.viewCreated()
        // selectedMaterialId is private and assigned only here, so search always receives the
        // materialId from the arguments.
        selectedMaterialId = arguments.materialId
    }

    private var selectedMaterialId = -1

    override fun showed() {
        // Listeners are registered before super.showed, and on tablets the expanded groups saved
        // by saveExpandedState are restored afterwards.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(InfoConstants.INFO_MODULE_ID))
        intercomActionsProvider.showNotifications()
        eventBus.addListener(this)
        eventBus.addListener(favoriteListener)
        super.showed()
        if (isTablet) {
            view.setExpanded(router.materialsExpandedItems)
        }
    }

    override fun hided() {
        eventBus.removeListener(favoriteListener)
        eventBus.removeListener(this)
    }

    fun onBackPressed() {
        view.hideSwitchLayout()
        router.back()
    }

    /**
     * Updates optimistically: the IsFavoriteComponent flag is flipped and the row refreshed first,
     * then the change is written on IO and broadcast. For example, an item that has the flag loses
     * it and false is saved. An item without an IdComponent is left untouched, but the analytics
     * event has already been sent.
     */
    override fun onFavoriteClick(data: ComponentData, position: Int) {
        launch {
            analitycService.sendAddToFavoriteEvent()
            val id = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return@launch
            val isFavorite = data.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
            val newIsFavorite = if (isFavorite != null) {
                data -= IsFavoriteComponent
                false
            } else {
                data += IsFavoriteComponent
                true
            }
            view.refreshItem(position)
            withContext(Dispatchers.IO) { interactor.updateIsFavorite(id, newIsFavorite) }
            eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(id, newIsFavorite))
        }
    }

    private var category: InfoCategory? = null
    /**
     * Read once when the presenter is built and passed to every getSubCategories call.
     */
    private val minimalVisibleItems = configurationManager.maxVisibleItems
    /**
     * Keeps other screens' favorite changes in sync. It takes the first item in any group whose id
     * matches, sets or clears its flag, and refreshes the row only if the item carries an
     * AdapterPositionComponent. If no item matches, nothing happens.
     */
    private val favoriteListener = object : FavoriteListener {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            val data = materials.values.flatMap { list ->
                list.filter { (it.data[IdComponent::class.java] as? IdComponent)?.id == materialId }
            }.firstOrNull()

            if (data != null) {
                if (isFavorite) {
                    data += IsFavoriteComponent
                } else {
                    data -= IsFavoriteComponent
                }

                val position = (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                if (position != null) {
                    view.refreshItem(position)
                }
            }
        }
    }

    /**
     * Items without a LinkUseTokenComponent open the details screen, with -1 as the id when the
     * item has none. Link items fetch their URL on IO, clear the local and stored IsNew flag, then
     * open the link. Any throwable from those steps shows the no-network toast, and IsNew is
     * cleared only if the fetch succeeded.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        launch {
            intercomActionsProvider.hideNotifications()
            if (item.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent == null) {
                analitycService.sendMaterialOpenEvent()
                val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
                router.startMaterialDetailsScreen(arguments.categoryId, id, materials, view.getOffset(), emptyList())
            } else {
                // The same lookup as the check above; this else branch runs only when it returned
                // a component.
                val info = item.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent
                if (info != null) {
                    try {
                        val link = withContext(Dispatchers.IO) {
                            interactor.getExternalLink(info.url, info.useTokenIntegration)
                        }
                        item -= IsNewComponent
                        (item.data[IdComponent::class.java] as? IdComponent)?.also {
                            withContext(Dispatchers.IO) {
                                interactor.updateIsNew(it.id)
                            }
                        }
                        router.openLink(link)
                    } catch (e: Throwable) {
                        view.showNoNetworkToast()
                    }
                }
            }
            // On tablets the clicked item is marked selected after either path, including a failed
            // link fetch.
            if (isTablet) {
                view.setSelected(item)
            }
        }
    }

    fun onSearchClick() {
        router.startSearchScreen(
            arguments.categoryId,
            selectedMaterialId,
            materials,
            view.getOffset(),
            listOf()
        )
    }

    /**
     * Kept on the router so that showed can restore it on tablets.
     */
    fun saveExpandedState(expanded: List<ComponentData>) {
        router.materialsExpandedItems = expanded
    }

    /**
     * The getter builds a new SupervisorJob on each access, so every launch gets its own job and
     * no parent job is shared between them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
}
