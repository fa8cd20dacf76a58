/*
 * Backs a section screen of learning content. getData loads trainings through the compound
 * repository, converts them into view components with args set on the shared converter, and
 * remembers whether the first training has any video quality. Each training's SD and HD
 * downloadables are cached by training id, and the download, status, progress and free-space calls
 * pass the cached object of the chosen quality to the context interactor. It also checks that a
 * final test's images are downloaded, and writes offline view statistics for SCORM, PDF, link and
 * HTML content.
 */
package com.elberex.learn.screens.sections

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ScormDataPlain
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.dto.StatisticItem
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.downloadable.DownloadStatus
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.LearnResourceManager
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SectionInteractor @Inject constructor(
    private val learnIsNewProvider: LearnIsNewProvider,
    private val contextInteractor: LearnContextInteractorService,
    private val networkStateProvider: NetworkStateProvider,
    private val resourceManager: LearnResourceManager
) : Interactor() {

    /**
     * These collaborators come from the application's assembly at construction, not through the
     * injected constructor, so they are fixed for the lifetime of the instance.
     */
    private val converter: LearnCacheToViewConverter = BaseApp.getApplication()
        .assembly.getInstance(LearnCacheToViewConverter::class.java)

    private val repository: LearnCompoundRepository = BaseApp.getApplication()
        .assembly.getInstance(LearnCompoundRepository::class.java)

    private val compoundProvider: LearnCompoundProvider = BaseApp.getApplication()
        .assembly.getInstance(LearnCompoundProvider::class.java)

    private val scormStatusProvider: ScormStatusProvider = BaseApp.getApplication()
        .assembly.getInstance(ScormStatusProvider::class.java)

    val userStorage: UserStorage = BaseApp.getApplication()
        .assembly.getInstance(UserStorage::class.java)

    /**
     * Reads the current user from storage on each access instead of keeping a copy.
     */
    val userId: Int
        get() = userStorage.user.id

    /**
     * Per-quality caches keyed by training id, filled by getTrainingDownloadableCached; nothing in
     * this class removes entries.
     */
    private val cachedDownloadableSD: MutableMap<Int, TrainingDownloadable?> = mutableMapOf()
    private val cachedDownloadableHD: MutableMap<Int, TrainingDownloadable?> = mutableMapOf()

    /**
     * isTrainingLoaded reads this field, so it must be assigned before that check is meaningful.
     */
    var fullTrainingWithStatistic: Training? = null

    private var hasVideo = false

    fun getData(listener: EmitListener<List<ComponentData>>, arg: Array<Any>) {
        // The converter is shared, so its args are set just before converting and cleared only on
        // completion; overlapping getData calls would share the same args.
        val emitter = EmitBuilder<LearnDatabaseNewModel>()
            .onSuccess { data: LearnDatabaseNewModel, source: Source ->
                converter.setArg(*arg)

                val dataList = converter.convert(data.trainings)

                listener.onSuccess(dataList, source)

                // Updated after the listener has been notified, so a read of
                // isAvailableTrainingVideo from inside onSuccess sees the value from the previous
                // emission.
                hasVideo = data.trainings.firstOrNull()?.downloadable?.getQualities()?.isNotEmpty() == true
            }
            .onError { throwable: Throwable ->
                listener.onError(throwable)
            }
            .onCompleted {
                listener.onCompleted()
                converter.clearArgs()
            }
            .build()

        repository.getData(emitter, *arg)
    }

    suspend fun clearIsNew(id: Int) {
        learnIsNewProvider.addId(id)
    }

    fun registerDownloadProgressListener(progressListener: DownloadProgressListener) {
        contextInteractor.registerDownloadProgressListener(progressListener)
    }

    fun unregisterDownloadProgressListener(
        mProgressListener: DownloadProgressListener
    ) {
        contextInteractor.unregisterDownloadProgressListener(mProgressListener)
    }

    fun cancelDownload(id: Int) {
        // Uses the quality of the entry in the download queue; when nothing is queued, the SD
        // downloadable is cancelled.
        val hd: Boolean = isDownloadingHd(id)

        contextInteractor.cancelDownload(getTrainingDownloadableCached(id, hd))
    }

    fun removeTraining(id: Int, hd: Boolean) {
        contextInteractor.removeTraining(getTrainingDownloadableCached(id, hd))
    }

    fun hasFreeSpace(trainingId: Int): Boolean {
        val hd: Boolean = isDownloadingHd(trainingId)

        val downloadable: TrainingDownloadable? =
            getTrainingDownloadableCached(trainingId, hd)

        // A paused download needs only the rest of the file. For example, a size of 200000000
        // bytes at 40% progress gives 80000000 downloaded and 120000000 still required; Int times
        // Long is computed as Long, so the product does not overflow.
        if (getDownloadStatus(trainingId) == DownloadStatus.PAUSED) {
            // Throws NullPointerException when the training has no downloadable of the chosen
            // quality.
            val fullSize: Long = downloadable!!.size.toLong()
            val actualProgress: Int = getActualProgressForDownloadable(trainingId)
            val downloadedSize: Long = actualProgress * fullSize / 100
            val downloadableSize: Long = fullSize - downloadedSize

            return contextInteractor.hasFreeSpace(downloadableSize)
        } else {

            return contextInteractor.hasFreeSpace(downloadable!!.size)
        }
    }
    fun getActualProgressForDownloadable(id: Int): Int =
        contextInteractor.getActualProgressForDownloadable(
            getTrainingDownloadableCached(
                id,
                isDownloadingHd(id)
            )
        )

    /**
     * SD wins unless its status is NONE. For example, SD NONE and HD PAUSED gives PAUSED, and SD
     * DOWNLOADED with HD PAUSED gives DOWNLOADED.
     */
    fun getDownloadStatus(id: Int): DownloadStatus {
        val sd: DownloadStatus =
            contextInteractor.getDownloadStatus(getTrainingDownloadableCached(id, false))
        val hd: DownloadStatus =
            contextInteractor.getDownloadStatus(getTrainingDownloadableCached(id, true))

        return if (sd != DownloadStatus.NONE) sd else hd
    }

    /**
     * Returns the cached object when present. On a miss it loads the training once and stores both
     * qualities, so a later request for the other quality is served from the cache.
     */
    fun getTrainingDownloadableCached(id: Int, hd: Boolean): TrainingDownloadable? {
        val res: TrainingDownloadable? = if (hd) cachedDownloadableHD[id] else cachedDownloadableSD[id]

        if (res == null) {
            // Cache miss: load the training and cache both of its downloadables
            val training: Training? = compoundProvider.getTrainingsByIds(id).firstOrNull()

            if (training != null) {
                training.hdDownloadable?.let { cachedDownloadableHD[id] = it }
                training.sdDownloadable?.let { cachedDownloadableSD[id] = it }
            }

            // A missing quality is not stored, so asking for it again repeats the provider lookup
            // and still returns null.
            return if (hd) cachedDownloadableHD[id] else cachedDownloadableSD[id]
        }
        return res
    }

    fun isDownloadingHd(id: Int): Boolean {
        val dbDownloadable: TrainingDownloadable? = contextInteractor.getDownloadableFromQueue(id)

        // False when the training is not in the queue, so SD is the default quality for
        // queue-based decisions.
        return dbDownloadable != null && dbDownloadable.hd
    }

    fun isDownloadedHd(id: Int): Boolean {
        val hdDownloadable: TrainingDownloadable? = getTrainingDownloadableCached(id, true)
        val sdDownloadable: TrainingDownloadable? = getTrainingDownloadableCached(id, false)

        val hd: DownloadStatus = contextInteractor.getDownloadStatus(hdDownloadable)
        val sd: DownloadStatus = contextInteractor.getDownloadStatus(sdDownloadable)

        // True only when HD is downloaded and SD is not; with both downloaded this returns false,
        // so SD is preferred.
        return hd == DownloadStatus.DOWNLOADED && sd != DownloadStatus.DOWNLOADED
    }

    fun downloadTraining(id: Int, hd: Boolean) {
        contextInteractor.downloadTraining(getTrainingDownloadableCached(id, hd))
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * Converts bytes to megabytes and returns 0.0 for an unknown training. For example, 52428800
     * gives 50.0; the !! throws when fullSize or its sd value is null.
     */
    fun getTrainingSdSize(trainingId: Int): Double {
        val training: Training? = compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
        return if (training != null) {
            (training.fullSize?.sd!! / 1024 / 1024f).toDouble()
        } else 0.0
    }

    /**
     * Answers from the flag set by the latest getData result, which covers only the first training
     * of that result.
     */
    fun isAvailableTrainingVideo(id: Int): Boolean =
        hasVideo

    fun getTrainingHdSize(trainingId: Int): Double {
        // Old devices report no HD size, so callers see 0.0 as if HD were absent.
        if (contextInteractor.isOldDevice()) return 0.0

        val training: Training? = compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
        return if (training != null) {
            (training.fullSize?.hd!! / 1024f / 1024f).toDouble()
        } else 0.0
    }

    fun cancelRepository() {
        repository.cancel()
    }

    fun getTest(id: Int): FinalTest = compoundProvider.getFinalTest(id)

    /**
     * Stops at the first image that is not DOWNLOADED. Question images count only when hasImage is
     * true, option images whenever present, and a test with no questions counts as downloaded.
     */
    fun isFTContentDownloaded(test: FinalTest): Boolean {
        test.questions.forEach { question ->
            if (question.image?.hasImage() == true && contextInteractor.getDownloadStatus(question.image) != DownloadStatus.DOWNLOADED) {
                return false
            }

            question.options.forEach { answer ->
                if (answer.imageAnswer != null && contextInteractor.getDownloadStatus(answer.imageAnswer) != DownloadStatus.DOWNLOADED) {
                    return false
                }
            }
        }

        return true
    }

    fun getLockedMaterialText(): String {
        return resourceManager.lockedMaterialText
    }

    fun isTrainingLoaded(trainingId: Int): Boolean {
        return fullTrainingWithStatistic?.let {
            // True if either quality of the stored training is loaded; false while
            // fullTrainingWithStatistic is null.
            contextInteractor.isTrainingLoaded(it.sdDownloadable) || contextInteractor.isTrainingLoaded(it.hdDownloadable)
        } == true
    }

    suspend fun getScormStatistic(trainingId: Int): ScormStatistic = compoundProvider.getOrCreateScormOfflineStatistic(trainingId)

    suspend fun updateScormStatistic(trainingId: Int, scormData: String) {
        val trainingStatistic: TrainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)
        val scormOfflineStatistic: ScormOfflineStatistic =
            compoundProvider.getOrCreateScormOfflineStatistic(trainingId)

        // When the SCORM payload yields no data field, nothing is changed or saved.
        val lastAttempt: String? = scormStatusProvider.getDataField(scormData)

        if (lastAttempt != null) {
            val oldStat: ScormDataPlain = scormStatusProvider.getScormData(scormOfflineStatistic.data.orEmpty())
            val newStat: ScormDataPlain = scormStatusProvider.getScormData(lastAttempt)

            // The stored data keeps the better of the previous and new attempts, while lastAttempt
            // and status always come from the newest attempt.
            val bestStat: ScormDataPlain = scormStatusProvider.getBest(oldStat, newStat)

            scormOfflineStatistic.data = bestStat.data
            scormOfflineStatistic.lastAttempt = lastAttempt
            scormOfflineStatistic.status = newStat.status

            // The training statistic is saved before the SCORM record, which ensures its
            // get-or-create row is stored alongside it.
            compoundProvider.addTrainingStatistic(trainingStatistic)
            compoundProvider.addScormStatistic(scormOfflineStatistic)
        }
    }

    suspend fun addPdfStatistic(trainingId: Int) {
        val trainingStatistic: TrainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)

        // Saves only when makeNewStatisticItem returns an item; a view already recorded earlier
        // leaves the stored statistic untouched.
        makeNewStatisticItem(trainingStatistic.pdf)?.let {
            trainingStatistic.pdf = it
            compoundProvider.addTrainingStatistic(trainingStatistic)
        }
    }

    suspend fun addLinkStatistic(trainingId: Int) {
        val trainingStatistic: TrainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)

        makeNewStatisticItem(trainingStatistic.link)?.let { stat ->
            trainingStatistic.link = stat
            compoundProvider.addTrainingStatistic(trainingStatistic)
        }
    }

    suspend fun addHtmlStatistic(trainingId: Int) {
        val trainingStatistic: TrainingOfflineStatistic =
            compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId)

        makeNewStatisticItem(trainingStatistic.html)?.let { stat ->
            trainingStatistic.html = stat
            compoundProvider.addTrainingStatistic(trainingStatistic)
        }
    }

    /**
     * viewDate is compared in seconds. With viewDate 0 the minimum is now, so a viewed item dated
     * now is returned. With a viewDate earlier than now the minimum is that date, so null is
     * returned and the first view date is kept. A viewDate later than now is replaced by now.
     */
    private fun makeNewStatisticItem(statistic: StatisticItem): StatisticItem? {
        val now: Long = System.currentTimeMillis() / 1000
        val newDate: Long = minNonZero(now, statistic.viewDate)

        return if (newDate == now) {
            StatisticItem(true, newDate)
        } else null
    }

    // Smaller of the two values, ignoring non-positive ones
    private fun minNonZero(a: Long, b: Long): Long = if (a <= 0) b else {
        // If both values are non-positive, b is returned unchanged. For example, minNonZero(0, -3)
        // is -3 and minNonZero(7, 5) is 5.
        if (b <= 0) a else minOf(a, b)
    }

}
