/*
 * Backs a material details screen by delegating to services taken from the application's assembly:
 * a compound provider for material lookup and statistics, a context service for space,
 * connectivity and download checks, a link provider for external URLs, and a repository for
 * catalog data. Most methods pass their arguments straight through, while requestCatalog wraps the
 * caller's listener in a main-thread emitter and reshapes the result before forwarding it.
 */
package com.elberex.info.screens.details

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor

class InfoMaterialDetailsInteractor : Interactor() {
    /**
     * All four collaborators are resolved once, when the interactor is constructed, and reused by
     * every call.
     */
    private val repository = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val contextInteractor = BaseApp.getApplication().assembly.getInstance(InfoContextInteractorServiceInterface::class.java)
    private val linkProvider = BaseApp.getApplication().assembly.getInstance(AdaptationLinkProvider::class.java)

    /**
     * Only the first match is returned; if the provider yields nothing, the result is null.
     */
    suspend fun getMaterialById(id: Int): InfoMaterial?
            = compoundProvider.getMaterialsById(id).firstOrNull()

    fun hasFreeSpace(size: Long) = contextInteractor.hasFreeSpace(size)

    fun isOnline() = contextInteractor.isOnline()

    fun isDownloaded(attachment: String?, size: Long)
        = contextInteractor.isDownloaded(attachment, size)

    /**
     * A null url is passed on as an empty string, and a null withToken counts as false.
     */
    suspend fun getExternalLink(url: String?, withToken: Boolean?) =
        linkProvider.get(url ?: "", withToken == true)

    /**
     * The view date is the current time in seconds, narrowed to Int.
     */
    suspend fun updateViewDate(id: Int)
        = compoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt()))

    suspend fun updateIsNew(id: Int)
        = compoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))

    suspend fun updateIsFavorite(id: Int, favorite: Boolean)
        = compoundProvider.addMaterialStatisticIsFavorite(InfoMaterialIsFavorite(id, favorite))

    suspend fun requestCatalog(id: Int, listener: EmitListener<InfoCategory?>) {
        // Always requests the catalog for this id from the network source.
        repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source ->
                    data.categories.forEach { entity ->
                        entity.recalculateDownloadable(false)
                    }
                    // Forwards only the first category, or null when the list is empty, after
                    // every category has been recalculated with false.
                    listener.onSuccess(data.categories.firstOrNull(), source)
                }
                .onCompleted {
                    listener.onCompleted()
                }
                .build(), InfoRepository.ID(id), Source.NETWORK)
    }
}
