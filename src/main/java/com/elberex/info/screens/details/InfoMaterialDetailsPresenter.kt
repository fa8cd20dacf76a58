/*
 * Presents the details of one info material. It loads the material on the IO dispatcher by the
 * material id in the arguments, pushes its title, image, description, favorite state and link or
 * PDF buttons to the view, and handles the screen's clicks. The loaded material is kept in
 * materialBean, which the click handlers and statistic updates read and change; those updates do
 * nothing while it is null. Favorite changes are saved through the interactor and fired on the
 * event bus, and a listener held between showed and hided applies changes for the same material
 * id.
 */
package com.elberex.info.screens.details

import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoConstants
import com.elberex.info.InfoEvents
import com.elberex.info.InfoRouter
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.services.InfoAnalitycService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoMaterialDetailsPresenter
@Inject
constructor (

        private val eventBus: AppEventBus,
        @IsTablet private val isTablet: Boolean,
        private val analyticService: InfoAnalitycService,
        private val intercomActionsProvider: IntercomActionsProvider

 ) : BaseDetailsPresenter<InfoRouter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(),
        CoroutineScope {
    // Events for other material ids are ignored, so only this screen's material changes the
    // favorite icon.
    private val favoriteListener: FavoriteListener = object : FavoriteListener {
        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            if (materialId == arguments?.materialId) {
                updateIsFavorite(isFavorite)
            }
        }
    }

    // One Job for the presenter; coroutines launched from it are cancelled at destroy.
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    // Null until reloadData loads a material. On a tablet it is reset to null when new arguments
    // replace existing ones.
    private var materialBean: InfoMaterial? = null


    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until reloadData shows it or shows the empty stub instead.
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        intercomActionsProvider.showNotifications()
        // Registered here and removed in hided, so favorite events only reach this screen while it
        // is shown.
        eventBus.addListener(favoriteListener)
    }

    override fun reloadData() {
        launch {
            try {
                materialBean = withContext(Dispatchers.IO) {
                    interactor.getMaterialById(arguments.materialId)
                }
                val bean = materialBean
                if (bean == null) {
                    view.showEmptyStub()
                } else {
                    run {
                        // Links and documents are not marked as viewed on load; that happens in
                        // onLinkClick or when the PDF screen calls back. Plain materials count as
                        // viewed as soon as they load.
                        if (!bean.isLink && !bean.isDocument) {
                            clearIsNew()
                            addViewDate()
                        }
                    }
                    updateTitle(bean.title)
                    updateImage(bean.image)
                    updateDescription(bean.description)
                    // A missing statistic passes null, which shows the unfavorite state.
                    updateIsFavorite(bean.statistic?.isFavorite)
                    updateMaterialButton(bean)
                    view.showContent()
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine stops and super.reloadData is skipped;
                // other errors are only printed.
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
            // Runs even when loading failed (not when cancelled), so the base reload flow completes.
            super.reloadData()
        }
    }

    // True on the tablet search screen, once a material is loaded, or for the favorites, all,
    // certificates and screenshots categories. For any other category it stays false until
    // materialBean is set.
    override fun loadData(): Boolean =
            screen.module.router.currentScreen is MaterialSearchTabletScreen
                    || materialBean != null
                    || arguments.categoryId == InfoConstants.CATEGORY_FAVORITES
                    || arguments.categoryId == InfoConstants.CATEGORY_ALL
                    || arguments.categoryId == InfoConstants.CATEGORY_CERTIFICATES
                    || arguments.categoryId == InfoConstants.CATEGORY_SCREENSHOTS


    override fun receiveData() {
        launch(coroutineContext) {
            val categoryId: Int = arguments.categoryId
            // Completion and error are turned into onReceiveSuccess and onReceiveFailed by the
            // main-thread emitter built here.
            val listener = MainThreadEmitBuilder<InfoCategory?>()
                    .onCompleted { onReceiveSuccess() }
                    .onError { onReceiveFailed() }
                    .build()
            interactor.requestCatalog(categoryId, listener)
        }
    }

    override fun hided() {
        eventBus.removeListener(favoriteListener)
    }

    override fun destroy() {
        // Cancels only the launched coroutines; the parent Job itself stays active.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun setArguments(arguments: MaterialsArguments?) {
        // A tablet reuses this presenter for another material, so the cached bean is dropped and a
        // reload starts. Dispatchers.Main dispatches the launch instead of running it inline, so
        // on the main thread the coroutine reads arguments.materialId after super.setArguments
        // stores the new value.
        if (isTablet && this.arguments != null) {
            materialBean = null
            needReload()
            reloadData()
        }
        super.setArguments(arguments)
    }

    fun updateTitle(title : String?) {
        if (title != null)
            view.showTitle(title)
        else
            view.hideTitle()
    }

    fun updateDescription(description : String?) {
        if (description != null)
            view.descriptionVisible(description)
        else
            view.descriptionInvisible()
    }

    fun updateImage(image : Image?) {
        view.setImageUrl(image)
    }

    fun updateIsFavorite(isFavorite : Boolean?) {
        // Only true shows the favorite state; false and null both show unfavorite.
        if (isFavorite == true)
            view.setFavorite()
        else
            view.setUnfavorite()
    }

    fun updateMaterialButton(bean : InfoMaterial?) {
            bean ?: return
            // The link check comes first; the PDF button is only set when the material is not a
            // link.
            if (bean.isLink)
                view.showLinkButton()
            else {
                view.hideLinkButton()
                if (bean.isDocument)
                    view.showPdfButton()
                else
                    view.hidePdfButton()
            }
            // The badge is set separately from the buttons, from the statistic's isNew flag.
            if (bean.statistic?.isNew == true)
                view.showIsNewBadge()
            else view.hideIsNewBadge()
    }

    fun onFavoriteClick() {
        analyticService.sendAddToFavoriteEvent()
        launch(Dispatchers.Main) {
            // Uses the cached statistic; a missing bean or statistic gives true. While this screen
            // is shown, the fired event also reaches its own listener, which applies the same
            // state again.
            val newState = !(materialBean?.statistic?.isFavorite ?: false)
            withContext(Dispatchers.IO) {
                setIsFavorite(newState)
            }
            updateIsFavorite(newState)
            eventBus.fireEventOnUiThread(InfoEvents.InfoFavoriteChanged(materialBean?.id ?: -1, newState))
        }
    }

    fun onViewDocumentClick() {
        intercomActionsProvider.hideNotifications()
        analyticService.sendPdfStartLearnEvent(
            materialBean?.id ?: -1,
            materialBean?.title
        )

        analyticService.sendPdfInMaterialOpenEvent()

        val url = materialBean?.attachment?.url
        // A missing attachment size counts as 0 bytes.
        val fileSize = materialBean?.attachment?.size ?: 0L
        val isDownloaded = interactor.isDownloaded(url, fileSize)
        // Being offline only blocks a file that is not downloaded; for example, offline with the
        // file downloaded goes on to open it. Free space is checked only when a download is still
        // needed.
        if (!interactor.isOnline() && !isDownloaded) {
            view.showNoNetworkToast()
        } else {
            if (!isDownloaded && !interactor.hasFreeSpace(materialBean?.attachment?.size ?: 0L)) {
                view.showNoFreeSpaceToast()
            } else {
                materialBean?.let { materialBean ->
                    router.startPdfScreen(
                            materialBean.title,
                            materialBean.attachment?.url.orEmpty()
                    ) {
                        // Runs from the PDF screen callback, so a document counts as viewed only
                        // when it is opened.
                        launch {
                            clearIsNew()
                            addViewDate()
                        }
                    }
                }
            }
        }
    }

    fun onLinkClick() {
        intercomActionsProvider.hideNotifications()
        launch(coroutineContext) {
            // The statistic updates finish on the main context before the link is built on IO and
            // opened.
            clearIsNew()
            addViewDate()
            val link = withContext(Dispatchers.IO) {
                interactor.getExternalLink(materialBean?.url, materialBean?.useIntegrationToken)
            }
            router.openLink(link)
        }
    }

    suspend fun setIsFavorite(value: Boolean?) {
        val statistic = materialBean?.statistic ?: return
        // A null value flips the current flag, so true becomes false. The local flag is changed
        // before the interactor saves it.
        statistic.isFavorite = value ?: !statistic.isFavorite
        interactor.updateIsFavorite(statistic.id, statistic.isFavorite)
    }


    suspend fun clearIsNew() {
        materialBean?.statistic?.let { statistic ->
            if (statistic.isNew) {
                statistic.isNew = false
                interactor.updateIsNew(statistic.id)
            }
        }
    }

    suspend fun addViewDate() {
        materialBean?.let { material ->
            material.statistic?.let { statistic ->
                if (statistic.viewDate == 0)
                    interactor.updateViewDate(material.id)
            }
        }
    }

}
