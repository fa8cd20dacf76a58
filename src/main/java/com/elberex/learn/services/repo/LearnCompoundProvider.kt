/*
 * Joins the learn module's tables into one store. The server's rows come in through addAll, and
 * the device's own progress is kept in parallel offline tables. Readers merge the two kinds: an
 * offline final test or interaction statistic wins over the server's, and watched seconds take the
 * larger value. Every add of local progress also stores an offline training statistic, so that
 * training's id is sent. A sync reads getOfflineStatistic, sends it, and then passes the same
 * model to deleteOfflineStatistic. Only getTrainingsByIds is @Synchronized.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.data.db.providers.training.InteractionProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.MaterialInfo
import com.elberex.learn.data.db.tables.training.MaterialVideoSettings
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The learn module's tables as one store: trainings with their final tests and statistics joined
 * in, their content, and the statistics made here until they are sent.
 */
@Singleton
class LearnCompoundProvider @Inject constructor(
    daoProvider: LearnDaoProvider,
    private val trainingProvider: TrainingProvider,
    private val interactionProvider: InteractionProvider,
    private val isNewProvider: LearnIsNewProvider,
    private val finalTestOfflineProvider: FinalTestStatisticProvider
) {
    /**
     * One DaoExtender per table, each keyed by Int; the injected providers cover the other four
     * tables.
     */
    private val categoryProvider = DaoExtender<Int, TrainingCategory>(daoProvider, TrainingCategory::class.java)
    private val sectionProvider = DaoExtender<Int, Section>(daoProvider, Section::class.java)
    private val materialProvider = DaoExtender<Int, Material>(daoProvider, Material::class.java)
    private val materialInfoProvider = DaoExtender<Int, MaterialInfo>(daoProvider, MaterialInfo::class.java)
    private val finalTestProvider = DaoExtender<Int, FinalTest>(daoProvider, FinalTest::class.java)
    private val videoSettingsProvider = DaoExtender<Int, MaterialVideoSettings>(daoProvider, MaterialVideoSettings::class.java)
    /**
     * Server statistic tables filled by addAll sit next to offline tables filled on the device.
     * The offline rows stay until deleteOfflineStatistic or clear removes them.
     */
    private val trainingStatisticProvider = DaoExtender<Int, TrainingStatistic>(daoProvider, TrainingStatistic::class.java)
    private val trainingOfflineProvider = DaoExtender<Int, TrainingOfflineStatistic>(daoProvider, TrainingOfflineStatistic::class.java)
    private val sectionStatisticProvider = DaoExtender<Int, SectionStatistic>(daoProvider, SectionStatistic::class.java)
    private val materialStatisticProvider = DaoExtender<Int, MaterialStatistic>(daoProvider, MaterialStatistic::class.java)
    private val materialOfflineProvider = DaoExtender<Int, MaterialOfflineStatistic>(daoProvider, MaterialOfflineStatistic::class.java)
    private val interactionStatisticProvider = DaoExtender<Int, InteractionStatistic>(daoProvider, InteractionStatistic::class.java)
    private val interactionOfflineProvider = DaoExtender<Int, InteractionOfflineStatistic>(daoProvider, InteractionOfflineStatistic::class.java)
    private val scormStatisticProvider = DaoExtender<Int, ScormStatistic>(daoProvider, ScormStatistic::class.java)
    private val scormOfflineProvider = DaoExtender<Int, ScormOfflineStatistic>(daoProvider, ScormOfflineStatistic::class.java)
    private val finalTestStatisticProvider = DaoExtender<Int, FinalTestStatistic>(daoProvider, FinalTestStatistic::class.java)

    /**
     * The trainings of the ids (all of them without ids) with their final tests and statistics.
     */
    @Synchronized
    fun getTrainingsByIds(vararg ids: Int): List<Training> {
        // No ids means every training. Training statistics are looked up by the id column, so a
        // training statistic's id is its training's id.
        val trainings = if (ids.isEmpty()) trainingProvider.list else trainingProvider.getListByIds(ids.toList(), ID)
        val trainingIds = trainings.map { it.id }
        // Keyed by trainingId; if a training had several final tests, associateBy would keep the
        // last.
        val tests = finalTestProvider.getListByIds(trainingIds, FinalTest.COLUMN_TRAINING_ID).associateBy { it.trainingId }
        val statistics = trainingStatisticProvider.getListByIds(trainingIds, ID).associateBy { it.id }
        // Fills the statistic and final test into the Training objects it returns.
        trainings.forEach { training ->
            training.trainingStatistic = statistics[training.id]
            // Each final test gets its statistic with its own lookup, and the offline attempt is
            // preferred.
            training.finalTest = tests[training.id]?.also { it.finalTestStatistic = getFinalTestStatistic(training.id) }
        }
        return trainings
    }

    /**
     * The attempt made here when there is one, else the server's.
     */
    fun getFinalTestStatistic(trainingId: Int): FinalTestStatistic? =
        finalTestOfflineProvider.getObject(trainingId) ?: finalTestStatisticProvider.getObject(trainingId)

    /**
     * The training must have a final test, since first() throws NoSuchElementException on an empty
     * list.
     */
    fun getFinalTest(trainingId: Int): FinalTest =
        finalTestProvider.getListByIds(listOf(trainingId), FinalTest.COLUMN_TRAINING_ID).first()
            .also { it.finalTestStatistic = getFinalTestStatistic(trainingId) }

    /**
     * Stored offline, so getFinalTestStatistic returns it instead of the server's until
     * deleteOfflineStatistic removes it.
     */
    fun addFinalTestStatistic(statistic: FinalTestOfflineStatistic) = finalTestOfflineProvider.addObject(statistic)

    /**
     * Re-reads every training with its joins on each access, just as getTrainingsByIds() does.
     */
    val trainingsUpdatesByIds: List<Training>
        get() = getTrainingsByIds()

    /**
     * Unsorted; the converter sorts categories by order.
     */
    val categories: List<TrainingCategory>
        get() = categoryProvider.list

    /**
     * An unknown id gives an empty name.
     */
    fun getCategoryName(id: Int): String = categoryProvider.getObject(id)?.name ?: ""

    /**
     * Filtered on Material.COLUMN_TRAINING_ID and sorted by order; the converter builds its
     * section rows in this order.
     */
    fun getSections(trainingId: Int): List<Section> =
        sectionProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID).sortedBy { it.order }

    /**
     * Unsorted; the converter orders materials together with the links of each section.
     */
    fun getMaterials(trainingId: Int): List<Material> =
        materialProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID)

    fun getMaterial(id: Int): Material? = materialProvider.getObject(id)

    /**
     * A training's links, which the converter shows as LINK rows.
     */
    fun getMaterialInfos(trainingId: Int): List<MaterialInfo> =
        materialInfoProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID)

    /**
     * The interactions of a training, each with the newest of its statistics.
     */
    fun getInteractions(trainingId: Int): List<Interaction> =
        interactionProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID).onEach {
            // A statistic made here wins over the server's, so a local result shows before it is
            // sent.
            it.interactionStatistic = interactionOfflineProvider.getObject(it.id) ?: interactionStatisticProvider.getObject(it.id)
        }

    /**
     * Null when the interaction does not exist; otherwise it gets the same offline-first
     * statistic.
     */
    fun getInteraction(id: Int): Interaction? = interactionProvider.getObject(id)?.also {
        it.interactionStatistic = interactionOfflineProvider.getObject(id) ?: interactionStatisticProvider.getObject(id)
    }

    /**
     * Seconds watched of each material of a training: the most of the server's and this device's.
     */
    fun getMaterialDurations(trainingId: Int): Map<Int, Long> {
        // Example: the server row says 40 seconds and the offline row says 90, so the result is
        // 90. A material with neither row is absent from the map.
        val result = HashMap<Int, Long>()
        (materialStatisticProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID) +
            materialOfflineProvider.getListByIds(listOf(trainingId), Material.COLUMN_TRAINING_ID)).forEach {
            // Keyed by the statistic's id, which is the material id the converter looks up.
            result[it.id] = maxOf(result[it.id] ?: 0L, it.userDuration)
        }
        return result
    }

    /**
     * A new statistic starts from the server's pdf, link, html and startTime. It is not stored
     * here; addTrainingStatistic must store it.
     */
    fun getOrCreateTrainingOfflineStatistic(id: Int): TrainingOfflineStatistic =
        trainingOfflineProvider.getObject(id) ?: TrainingOfflineStatistic(id).also { statistic ->
            trainingStatisticProvider.getObject(id)?.let {
                statistic.pdf = it.pdf
                statistic.link = it.link
                statistic.html = it.html
                statistic.startTime = it.startTime
            }
        }

    /**
     * A new one wraps the server's SCORM state, or a blank one carrying this id. addScormStatistic
     * must store it.
     */
    fun getOrCreateScormOfflineStatistic(id: Int): ScormOfflineStatistic =
        scormOfflineProvider.getObject(id)
            ?: ScormOfflineStatistic(scormStatisticProvider.getObject(id) ?: ScormStatistic().also { it.id = id })

    fun addTrainingStatistic(statistic: TrainingOfflineStatistic) = trainingOfflineProvider.addObject(statistic)

    fun addScormStatistic(statistic: ScormOfflineStatistic) = scormOfflineProvider.addObject(statistic)

    /**
     * The training of the interaction gets an offline statistic too, so the result is sent with it.
     */
    fun addInteractionStatistic(statistic: InteractionOfflineStatistic) {
        // When the material is unknown, trainingId stays unset and no training statistic is added,
        // but the interaction result is still stored.
        materialProvider.getObject(statistic.materialId)?.let {
            statistic.trainingId = it.trainingId
            // Puts the training in the offline training table, so its id reaches
            // getOfflineStatistic and hasOfflineStatistic turns true.
            addTrainingStatistic(getOrCreateTrainingOfflineStatistic(it.trainingId))
        }
        interactionOfflineProvider.addObject(statistic)
    }

    /**
     * Keeps the most seconds watched of a material and marks its training as having progress to send.
     */
    fun addMaterialStatistic(trainingId: Int, sectionId: Int, materialId: Int, seconds: Long) {
        // Only the offline row is compared: with 90 seconds stored, a report of 60 keeps 90.
        val watched = maxOf(seconds, materialOfflineProvider.getObject(materialId)?.userDuration ?: 0L)
        materialOfflineProvider.addObject(MaterialOfflineStatistic(materialId, sectionId, trainingId, watched))
        addTrainingStatistic(getOrCreateTrainingOfflineStatistic(trainingId))
    }

    /**
     * Zero when the material has no saved position.
     */
    fun getLastWatchMoment(materialId: Int): Long = videoSettingsProvider.getObject(materialId)?.lastWatchMoment ?: 0L

    /**
     * The saved position is stored under the material id.
     */
    fun setLastWatchMoment(materialId: Int, moment: Long) = videoSettingsProvider.addObject(MaterialVideoSettings(materialId, moment))

    /**
     * The user opened a new training: it stops being new here and the server hears of it later.
     */
    fun clearIsNew(id: Int) {
        // Clears the mark in the local training row right away, so getNewCount drops at once.
        trainingProvider.getObject(id)?.let {
            it.setNew(false)
            trainingProvider.addObject(it)
        }
        // The id stays in this table until sent; it goes out as viewedIds and counts for
        // hasOfflineStatistic.
        isNewProvider.addId(id)
    }

    /**
     * The server's new marks, except for the trainings cleared here and not sent yet.
     */
    fun updateIsNews(isNews: List<Pair<Int, Boolean>>) {
        // Ids cleared here and not yet sent; for these the server's new mark is ignored.
        val cleared = isNewProvider.list.map { it.id }.toSet()
        isNews.forEach { (id, isNew) ->
            trainingProvider.getObject(id)?.takeIf { it.isNew != (isNew && id !in cleared) }?.let {
                it.setNew(isNew && id !in cleared)
                trainingProvider.addObject(it)
            }
        }
    }

    /**
     * Counts over every stored training.
     */
    fun getNewCount(): Int = trainingProvider.list.count { it.isNew }

    /**
     * Writes only the server tables; offline rows stay and still win in the readers above.
     */
    fun addAll(model: LearnDatabaseNewModel) {
        categoryProvider.addList(model.categories)
        trainingProvider.addList(model.trainings)
        sectionProvider.addList(model.sections)
        materialProvider.addList(model.materials)
        materialInfoProvider.addList(model.materialInfos)
        interactionProvider.addList(model.interactions)
        finalTestProvider.addList(model.finalTests)
        trainingStatisticProvider.addList(model.trainingStatistics)
        sectionStatisticProvider.addList(model.sectionStatistics)
        materialStatisticProvider.addList(model.materialStatistics)
        interactionStatisticProvider.addList(model.interactionStatistics)
        scormStatisticProvider.addList(model.scormStatistics)
        finalTestStatisticProvider.addList(model.finalTestStatistics)
    }

    /**
     * Removes the trainings with their content and server statistics. Offline statistics and watch
     * positions are kept.
     */
    fun deleteTrainingsByIds(ids: IntArray) {
        trainingProvider.deleteListByIds(ids.toList(), ID)
        deleteTrainingsContentByIds(ids)
        deleteTrainingStatisticsByIds(ids)
    }

    /**
     * Removes only categories, not their trainings.
     */
    fun deleteCategoryByIds(ids: IntArray) = categoryProvider.deleteListByIds(ids.toList(), ID)

    /**
     * Section, material and interaction statistics match on the training column. Training, SCORM
     * and final test statistics match on id, which is the training id.
     */
    fun deleteTrainingStatisticsByIds(ids: IntArray) {
        val list = ids.toList()
        trainingStatisticProvider.deleteListByIds(list, ID)
        sectionStatisticProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        materialStatisticProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        interactionStatisticProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        scormStatisticProvider.deleteListByIds(list, ID)
        finalTestStatisticProvider.deleteListByIds(list, ID)
    }

    /**
     * Every content table matches on its training id column.
     */
    fun deleteTrainingsContentByIds(ids: IntArray) {
        val list = ids.toList()
        sectionProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        materialProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        materialInfoProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        interactionProvider.deleteListByIds(list, Material.COLUMN_TRAINING_ID)
        finalTestProvider.deleteListByIds(list, FinalTest.COLUMN_TRAINING_ID)
    }

    /**
     * Everything made here and not sent yet.
     */
    fun getOfflineStatistic(): LearnStatisticDatabaseModel = LearnStatisticDatabaseModel(
        timestampToIdMap = finalTestStatisticProvider.list.associate { it.id to it.timestamp },
        materialStatistic = materialOfflineProvider.list,
        interactionStatistic = interactionOfflineProvider.list,
        trainingStatistic = trainingOfflineProvider.list,
        scormStatistic = scormOfflineProvider.list,
        finalTestStatistic = finalTestOfflineProvider.list,
        viewedIds = isNewProvider.list.map { it.id },
        ids = trainingOfflineProvider.list.map { it.id }
    )

    /**
     * Forgets the statistics that were sent.
     */
    fun deleteOfflineStatistic(sent: LearnStatisticDatabaseModel) {
        // Removes the objects in the model that was sent, table by table.
        materialOfflineProvider.deleteListObjects(sent.materialStatistic)
        interactionOfflineProvider.deleteListObjects(sent.interactionStatistic)
        trainingOfflineProvider.deleteListObjects(sent.trainingStatistic)
        scormOfflineProvider.deleteListObjects(sent.scormStatistic)
        finalTestOfflineProvider.deleteListObjects(sent.finalTestStatistic)
        // Viewed ids are removed by id, so updateIsNews applies the server's new marks to them
        // again.
        isNewProvider.deleteListByIds(sent.viewedIds, ID)
    }

    /**
     * Material and interaction rows are not checked themselves. addMaterialStatistic always adds a
     * training row, and addInteractionStatistic adds one when its material is known.
     */
    fun hasOfflineStatistic(): Boolean = trainingOfflineProvider.isNotEmpty || scormOfflineProvider.isNotEmpty ||
        finalTestOfflineProvider.isNotEmpty || isNewProvider.isNotEmpty

    /**
     * Empties every table.
     */
    fun clear() {
        // Empties every table held here, including unsent offline statistics and saved watch
        // positions.
        listOf(trainingProvider, interactionProvider, isNewProvider, finalTestOfflineProvider, categoryProvider, sectionProvider,
            materialProvider, materialInfoProvider, finalTestProvider, videoSettingsProvider, trainingStatisticProvider,
            trainingOfflineProvider, sectionStatisticProvider, materialStatisticProvider, materialOfflineProvider,
            interactionStatisticProvider, interactionOfflineProvider, scormStatisticProvider, scormOfflineProvider,
            finalTestStatisticProvider).forEach { it.deleteAll() }
    }

    companion object {
        /**
         * The column name used for lookups and deletes by id.
         */
        private const val ID = "id"
    }
}
