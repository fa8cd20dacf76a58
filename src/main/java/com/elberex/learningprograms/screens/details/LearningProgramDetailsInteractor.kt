/*
 * Supplies a learning program details screen with data and actions, pulling every collaborator
 * from the application assembly when the interactor is built. getLearningProgram asks the compound
 * repository for one program by id, recalculates its download state and turns it into an ordered
 * map of four screen components keyed by the companion constants, then relays the result to the
 * caller's listener. Download, size and connectivity calls pass straight to the context service.
 * View statistics are built here and written through the compound provider, and the SCORM path
 * merges the stored local attempt with the incoming one before saving.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MapComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramHeaderMapper
import com.elberex.learningprograms.services.repo.LearningProgramProgressMapper
import com.elberex.learningprograms.services.repo.LearningProgramRatingMapper
import com.elberex.learningprograms.services.repo.LearningProgramSectionMaterialMapper
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabse
import com.elberex.screens.types.base.interactor.Interactor

import java.util.LinkedHashMap

import javax.inject.Inject

class LearningProgramDetailsInteractor @Inject constructor() : Interactor() {

    private val compoundRepository = BaseApp.getApplication().assembly.getInstance(LearningProgramCompoundRepository::class.java)

    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val scormStatusProvider = BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

    private val learningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    /**
     * The four mappers are internal rather than private, so other code in the same module can
     * reach them. Each turns the same program object into one screen component.
     */
    internal val learningProgramHeaderMapper: LearningProgramHeaderMapper = BaseApp.getApplication().assembly.getInstance(LearningProgramHeaderMapper::class.java)

    internal val learningProgramSectionMaterialMapper: LearningProgramSectionMaterialMapper = BaseApp.getApplication().assembly.getInstance(LearningProgramSectionMaterialMapper::class.java)

    internal val learningProgramProgressMapper: LearningProgramProgressMapper = BaseApp.getApplication().assembly.getInstance(LearningProgramProgressMapper::class.java)

    internal val learningProgramRatingMapper: LearningProgramRatingMapper = BaseApp.getApplication().assembly.getInstance(LearningProgramRatingMapper::class.java)

    fun clearFirstVideoWatched() {
        // Writes true under the "is_first_video" key. Nothing in this class reads that key back.
        keyValueStore.setBoolean("is_first_video", true)
    }

    fun removeIsNew(id: Int) {
        learningProgramsCompoundProvider.clearIsNew(id)
    }

    fun dropChecked(id: Int) {
        learningProgramsCompoundProvider.dropIsChecked(id)
    }

    fun getLearningProgram(id: Int, listener: EmitListener<ComponentData>) {
        // Only the success payload is converted. Errors and completion from the repository are
        // forwarded to the listener unchanged.
        compoundRepository.getData(EmitBuilder<LearningProgramsDatabse>()
                .onSuccess { data, source ->
                    val learningProgram = data.learningPrograms.firstOrNull()

                    // Only the first program in the result is used. An empty list is reported as a
                    // MaterialDoesNotExistsException carrying the requested id, not as an empty
                    // success.
                    if (learningProgram == null) {
                        listener.onError(MaterialDoesNotExistsException(id))
                    } else {
                        // Пересчет загружаемости
                        learningProgram.recalculateDownloadable()

                        val resultData = ComponentData {
                            // LinkedHashMap keeps insertion order, so the components are emitted
                            // as header, sections, progress, rating.
                            val map = LinkedHashMap<Any, ComponentData>()

                            map[HEADER_COMPONENT] = learningProgramHeaderMapper.map(learningProgram)
                            map[SECTIONS_COMPONENT] = learningProgramSectionMaterialMapper.map(learningProgram)
                            map[PROGRESS_COMPONENT] = learningProgramProgressMapper.map(learningProgram)
                            map[RATING_COMPONENT] = learningProgramRatingMapper.map(learningProgram)

                            +MapComponent(map)
                        }

                        // The source reported by the repository is passed through unchanged with
                        // the mapped data.
                        listener.onSuccess(resultData, source)
                    }
                }.onError { error ->
                    listener.onError(error)
                }.onCompleted {
                    listener.onCompleted()
                }.build(),
                LearningProgramsDataRepository.ID(id) )
    }

    fun getUserId(): Int = userStorage.user.id

    fun getDownloadStatus(downloadable: Downloadable): DownloadStatus {
        return contextService.getDownloadStatus(downloadable)
    }

    fun cancelDownload(downloadable: Downloadable?) {
        contextService.cancelDownload(downloadable)
    }

    fun removeLearnProgram(downloadable: Downloadable?) {
        contextService.removeLearningProgram(downloadable)
    }

    fun isOnline(): Boolean {
        return contextService.isOnline
    }

    fun hasFreeSpace(size: Long): Boolean {
        return contextService.hasFreeSpace(size)
    }

    fun downloadLearningProgram(downloadable: Downloadable) {
        contextService.downloadLearnPrograms(downloadable)
    }

    /**
     * The presenter itself becomes the progress listener; the matching removal is
     * unregisterDownloadProgressListener below.
     */
    fun registerDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        contextService.registerDownloadProgressListener(listener)
    }

    fun unregisterDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        contextService.unregisterDownloadProgressListener(listener)
    }

    fun getActualSize(size: Long): String {
        return FileSizeUtils.readableFileSize(size)
    }

    /**
     * Formats the downloadable's full size with the same helper getActualSize uses.
     */
    fun getStorageSize(downloadable: Downloadable): String {
        return getActualSize(downloadable.size)
    }

    fun getDownloadingActualSize(downloadable: Downloadable, progress: Int): String {
        // Example: a size of 2,000,000 bytes at progress 45 gives 2,000,000 * 45 / 100f = 900,000,
        // which is truncated to a Long and then formatted as a readable size.
        return FileSizeUtils.readableFileSize((downloadable.size * progress / 100f).toLong())
    }

    fun getActualProgress(downloadable: Downloadable) = contextService.getActualProgressForDownloadable(downloadable)

    fun removeDownloadableFromQueue(downloadable: Downloadable?) {
        contextService.removeDownloadableFromQueue(downloadable)
    }

    fun addUrlViewStatistic(id: Int) {
        // A link view is recorded as finished at once, with percent 100, status "completed" and
        // the current time in seconds. The PDF and HTML methods below differ from this one only in
        // the type string.
        learningProgramsCompoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic().apply {
            this.id = id
            type = "link"
            startTime = SystemExt.currentTimeSeconds()
            percent = 100
            status = "completed"
        })
    }

    fun addPdfViewStatistic(id: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic().apply {
            this.id = id
            type = "pdf"
            startTime = SystemExt.currentTimeSeconds()
            percent = 100
            status = "completed"
        })
    }

    fun addHtmlViewStatistic(id: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic().apply {
            this.id = id
            type = "html"
            startTime = SystemExt.currentTimeSeconds()
            percent = 100
            status = "completed"
        })
    }

    fun addScormStatistic(id: Int, scormData: String) {

        // Takes the stored statistic of the first material matching this id. It is null when there
        // is no such material or it has no statistic.
        var scorm = learningProgramsCompoundProvider.getMaterialByIds(id).firstOrNull()?.statistic

        // Percent is set to 100 whatever the SCORM outcome. When getDataField returns null, the
        // statistic is still saved with only id, type and percent set.
        val statistic = ProgramMaterialOfflineStatistic()
        statistic.id = id
        statistic.type = "scorm"
        statistic.percent = 100

        val dataField = scormStatusProvider.getDataField(scormData)
        dataField?.let {
            // The stored statistic is the local side; an empty string when there is none.
            val originIncomingLocal = scormStatusProvider.getScormData(scorm?.data ?: "")
            val originIncomingRemote = scormStatusProvider.getScormData(dataField)

            // getBest decides between the parsed local and incoming data. Its result supplies both
            // the saved data and the status mapped below.
            val bestData = scormStatusProvider.getBest(originIncomingLocal, originIncomingRemote)

            statistic.let {
                it.data = bestData.data
                // The raw incoming field is kept as the last attempt even when the stored local
                // data is the one chosen.
                it.lastScormAttempt = dataField

                // Example: a best status of "incomplete" is saved as "in_progress". Any other
                // value besides "completed", including an unknown one, becomes "appointed".
                it.status = when (bestData.status) {
                    "completed" -> "completed"
                    "incomplete" -> "in_progress"
                    else -> "appointed"
                }

                // Points are copied from the material's scores only when the incoming field counts
                // as completed, not the chosen best data.
                if (scormStatusProvider.isCompleted(dataField)) {
                    val scores = learningProgramsCompoundProvider.getMaterialScores(id)
                    it.points = scores
                }
            }
        }

        // This runs on every call, so a statistic is added whether or not the SCORM data could be
        // read.
        learningProgramsCompoundProvider.addMaterialStatistic(statistic)
    }

    /**
     * Reports whether the provider holds changed statistics, which are taken here as the offline
     * ones.
     */
    fun hasOfflineStatistic(): Boolean {
        return learningProgramsCompoundProvider.hasChangedStatistic()
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }

    /**
     * Returns the first material matching the id, or null when none does.
     */
    fun getMaterial(materialId: Int) = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()

    /**
     * sectionIndex and throughIndex are mutable, while numberingOption is fixed at construction.
     * Both indices start at zero and the option defaults to "none".
     */
    class NumberingState(var sectionIndex: Int = 0, var throughIndex: Int = 0, val numberingOption: String = "none") {

        // Lets a caller choose only the numbering option, with both indices starting at zero.
        constructor(numberingOption: String) : this(0, 0, numberingOption)

    }

    companion object {

        /**
         * These keys name the entries in getLearningProgram's component map, so any consumer
         * looking up a component must use the same strings.
         */
        const val HEADER_COMPONENT: String = "header_component"

        const val SECTIONS_COMPONENT: String = "sections_component"

        const val PROGRESS_COMPONENT: String = "progress_component"

        const val RATING_COMPONENT: String = "rating_component"

    }
}
