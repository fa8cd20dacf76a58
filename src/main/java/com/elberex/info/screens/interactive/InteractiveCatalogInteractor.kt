/*
 * Backs an interactive catalog screen by recording category views, passing online, download,
 * unzip, removal and free-space checks to the context interactor, and reading or reloading one
 * category. Local reads go through the injected category provider, while view statistics, reloads
 * and events use instances taken from the application assembly. updateViews is a suspend function
 * and always ends by firing an is-new event on the UI thread.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.InfoConstants
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class InteractiveCatalogInteractor @Inject constructor(
    private val contextInteractor: InfoContextInteractorServiceInterface,
    private val categoryProvider: InfoCategoryProvider
) : Interactor() {

    /**
     * Resolved once per instance from the application assembly rather than injected, so the
     * assembly must be ready before construction.
     */
    private val repository = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    suspend fun updateViews(id: Int) {
        val stat = compoundProvider.getCategoryStatistic(id)

        // A view date of zero marks a category never opened, so only the first view stores a
        // timestamp and later calls keep it.
        if (stat.viewDate == 0) {
            val date = SystemExt.currentTimeSeconds().toInt()
            compoundProvider.addCategoryStatisticView(InfoCategoryViewDate(id, date))
            stat.viewDate = date
        }

        if (stat.isNew) {
            compoundProvider.addCategoryStatisticIsNew(InfoCategoryIsNew(id))
        }

        // Fired on every call, even when nothing was stored.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(InfoConstants.INFO_MODULE_ID))
    }

    fun isOnline(): Boolean {
        return contextInteractor.isOnline()
    }

    fun fileLoadTask(url: String?, size: Long): Single<String> {
        // The loaded result passes through UnzipMapper, so the Single emits the mapper's output
        // rather than the raw download.
        return contextInteractor.loadFile(url, size).flatMap(UnzipMapper())
    }

    fun deleteFile(path: String) {
        contextInteractor.checkFileBeforeRemove(path)
    }

    fun isDownloaded(url: String, size: Long): Boolean {
        return contextInteractor.isDownloaded(url, size)
    }

    fun hasFreeSpace(size: Long): Boolean {
        return contextInteractor.hasFreeSpace(size)
    }

    fun getInteractive(id: Int): InfoCategory? {
        return categoryProvider.getInteractive(id)
    }

    suspend fun reloadInteractive(id: Int, listener: EmitListener<InfoCategory?>) {
        repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
                .onError {
                    listener.onError(it)
                }
                .onSuccess { data, source ->
                    data.categories.forEach {
                        // Each reloaded category recalculates its downloadable state with false
                        // before reaching the listener.
                        it.recalculateDownloadable(false)
                    }
                    // Only the first category is delivered, and an empty list gives null.
                    listener.onSuccess(data.categories.firstOrNull(), source)
                }
                .onCompleted {
                    listener.onCompleted()
                }
                .build(), InfoRepository.ID(id), Source.NETWORK)
    }
}
