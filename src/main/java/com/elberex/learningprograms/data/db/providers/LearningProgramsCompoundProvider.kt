/*
 * Assembles learning programs, their sections and materials from many single-table providers into
 * linked object graphs, and routes writes and deletions to those providers. Reads go downward:
 * getLearningProgramsByIds loads programs, then their sections by sectionsIds, then materials
 * through getMaterialByIds, which attaches statistics, interactions and questions; collectProgram
 * then links the pieces and derives each program's statistic. Locally recorded data, such as
 * offline material statistics, offline interactions, cleared "new" flags, checked-material marks
 * and reviews, is kept in separate stores and merged over the stored statistics at read time
 * rather than written into them. Several read methods set fields on the loaded objects before
 * returning them.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramReview
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Предоставляет доступ к данным связанным с программами обучения
 */
@Singleton
class LearningProgramsCompoundProvider @Inject constructor(
    private val learningProgramsProvider: LearningProgramsProvider,
    private val programStatisticProvider: ProgramStatisticProvider,
    private val learningProgramsMaterialProvider: LearningProgramsMaterialProvider,
    private val learningProgramsSectionProvider: LearningProgramsSectionProvider,
    private val materialSendStatisticsProvider: MaterialOfflineStatisticsProvider,
    private val materialVideoSettingsProvider: LearningMaterialVideoSettingsProvider,
    private val learningProgramsMaterialStatisticsProvider: LearningProgramsMaterialStatisticsProvider,
    private val materialsCheckedProvider: LearningProgramCheckedProvider,
    private val isNewProvider: LearningProgramsIsNewProvider,
    private val questionsProvider: ProgramMaterialTestQuestionsProvider,
    private val keyValueStore: KeyValueStore,
    private val interactionOfflineStatisticProvider: InteractionOfflineStatisticProvider,
    private val testSectionsProvider: ProgramMaterialTestSectionsProvider,
    private val programsReviewsProvider: ProgramsReviewsProvider,
) {
    /**
     * Built here rather than injected, and used only by collectMaterials to combine stored and
     * offline material statistics.
     */
    private val materialStatisticMerger = MaterialStatisticMerger()
    /**
     * Built here and used only by collectMaterials to combine stored interactions with offline
     * ones before grouping them by material.
     */
    private val interactionStatisticMerger = InteractionStatisticMerger()

    companion object {
        // Name of the primary-key column passed to getListByIds and deleteListByIds; question and
        // test-section lookups use "material_id" or "section_id" instead.
        const val COLUMN_ID = "id"
    }

    /**
     * Called with no ids, so it loads and assembles every stored program.
     */
    @Deprecated("", ReplaceWith("getLearningProgramsByIds()"))
    fun getLearningPrograms() = getLearningProgramsByIds()


    /**
     * Links already loaded rows in place and returns the same programs list. A section is attached
     * to a program when its id is in program.sectionsIds, and a material is attached to a section
     * when its id appears in section.materialLight. The materials must already carry their merged
     * statistic, because isChecked on those statistics decides which programs count as checked.
     */
    private fun collectProgram(
        programs: List<LearningProgram>,
        programStatistics: List<LearningProgramStatistic>,
        sections: List<LearningProgramSection>,
        materials: List<LearningProgramMaterial>,
        isNewIds: List<Int>,
        isReviewOfflineIds: List<Int>,
    ): List<LearningProgram> {
        val sectionMap = programs.associate { program ->
            val sectionsOfProgram = sections.filter { section -> section.id in program.sectionsIds }
            program.id to sectionsOfProgram
        }
        // Built from all sections, so a section shared by two programs is keyed once and gets the
        // same material list in both.
        val materialMap = sections.associate { section ->
            val materialsOfSection = materials.filter { material ->
                section.materialLight.any { it.id == material.id }
            }
            section.id to materialsOfSection
        }
        // Must run before checkedSectionIds is computed, because that step reads
        // section.materials; a section with no entry in materialMap is left with null materials.
        sections.forEach { section -> section.materials = materialMap[section.id]?.toMutableList() }
        // Despite the name, this holds program ids: the keys of sectionMap whose sections contain
        // at least one material with a checked statistic.
        val checkedSectionIds = sectionMap.filter { (_, sectionsOfProgram) ->
            sectionsOfProgram.any { section -> section.materials?.any { it.statistic?.isChecked == true } == true }
        }.map { it.key }

        val checkedSectionsAndIsNewProgramStatistics = mergeProgramStatistic(
            programStatistics,
            isNewIds,
            checkedSectionIds,
            isReviewOfflineIds,
        )

        // Every program id in any of the merged inputs has an entry; a program gets null statistic
        // only if no stored statistic exists and its id is in none of the local lists.
        val statisticMap = checkedSectionsAndIsNewProgramStatistics.associateBy { it.id }
        programs.forEach { program ->
            program.statistic = statisticMap[program.id]
            program.sections = sectionMap[program.id]
        }
        return programs
    }

    /**
     * Returns one statistic per distinct id from the four lists, reusing the stored object when
     * there is one and creating a statistic carrying only the id otherwise. Example: stored
     * statistic 1 with isNew true, newIds [1], checked [2], reviewOfflineIds [3] gives 1 with
     * isNew false, a fresh 2 with isChecked true and a fresh 3 with hasUserFeedback true.
     */
    private fun mergeProgramStatistic(
        programStatistics: List<LearningProgramStatistic>,
        newIds: List<Int>,
        checkedSectionIndexes: List<Int>,
        reviewOfflineIds: List<Int>,
    ): List<LearningProgramStatistic> {
        // mutableSetOf keeps insertion order, so the result lists ids from newIds first, then
        // checked, review and stored ids, each once.
        val ids = mutableSetOf<Int>()
        ids.addAll(newIds)
        ids.addAll(checkedSectionIndexes)
        ids.addAll(reviewOfflineIds)
        ids.addAll(programStatistics.map { it.id })
        val statisticMap = programStatistics.associateBy { it.id }
        return ids.map { id ->
            val statistic = statisticMap[id] ?: LearningProgramStatistic().apply { this.id = id }
            statistic.hasUserFeedback = statistic.hasUserFeedback || reviewOfflineIds.contains(id)
            // newIds are the ids recorded by clearIsNew, so membership switches the flag off; it
            // can never switch it on.
            statistic.isNew = statistic.isNew && !newIds.contains(id)
            statistic.isChecked = statistic.isChecked || checkedSectionIndexes.contains(id)
            statistic
        }
    }

    /**
     * With no ids every program is loaded. Statistics, sections, materials, cleared "new" ids and
     * offline review program ids are read, then combined by collectProgram.
     */
    fun getLearningProgramsByIds(
        vararg ids: Int,
    ): List<LearningProgram> {
        val learningPrograms =
            if (ids.isEmpty()) {
                learningProgramsProvider.getList()
            } else {
                learningProgramsProvider.getListByIds(ids.toList(), COLUMN_ID)
            }
        val programIds = learningPrograms.map { it.id }
        val statistics = programStatisticProvider.getListByIds(programIds, COLUMN_ID)
        val materialIds = ArrayList<Int>()
        // Program rows with null sectionsIds are skipped; a section id listed by several programs
        // is passed more than once.
        val sections =
            learningPrograms.mapNotNull { it.sectionsIds }.flatten()
                .run { learningProgramsSectionProvider.getListByIds(this, COLUMN_ID) }
        sections.forEach { materialIds.addAll(it.materialLight.map { material -> material.id }) }

        val isNewIds = isNewProvider.getList().map { it.id }
        val isReviewsOffline = programsReviewsProvider.getProgramIds()

        // If no loaded section lists any material the array is empty, and getMaterialByIds then
        // loads every material; collectProgram attaches none of them, since none match
        // materialLight.
        val materials = getMaterialByIds(*materialIds.toIntArray())

        return collectProgram(
            learningPrograms,
            statistics,
            sections,
            materials,
            isNewIds,
            isReviewsOffline,
        )
    }

    fun getLearningProgramName(programId: Int): String? = learningProgramsProvider.getProgramName(programId)

    /**
     * When materialIds is empty, offlineStatisticsIds is filled with the ids of all stored and all
     * offline statistics so the interaction lookup covers each of them. The result holds the
     * stored statistics plus offline ones not equal to any stored one.
     */
    @Deprecated("", ReplaceWith("getMaterialByIds()"))
    fun getMaterialsStatistics(materialIds: List<Int> = emptyList()): List<LearningProgramMaterialStatistic> {
        //нужно сделать 3 запроса, слить все и убрать дубликаты после слияния
        var offlineStatisticsIds = materialIds.toMutableSet()
        var materialsToSave = if (materialIds.isNotEmpty()) {
            learningProgramsMaterialStatisticsProvider.getListByIds(offlineStatisticsIds, COLUMN_ID)
        } else {
            learningProgramsMaterialStatisticsProvider.getList()
                .also { stat -> offlineStatisticsIds.addAll(stat.map { it.id }) }
        }.toMutableSet()

        var offlineMaterialStatistic = if (materialIds.isNotEmpty()) {
            materialSendStatisticsProvider.getListByIds(offlineStatisticsIds, COLUMN_ID)
        } else {
            materialSendStatisticsProvider.getList()
                .also { stat -> offlineStatisticsIds.addAll(stat.map { it.id }) }
        }.toMutableSet()

        val interactionStatistics =
            interactionOfflineStatisticProvider.getByMaterialIds(offlineStatisticsIds)
        //чистим от дублей
        offlineMaterialStatistic.removeAll { stat ->
            stat in materialsToSave
        }
        materialsToSave.removeAll(offlineMaterialStatistic)
        materialsToSave.addAll(offlineMaterialStatistic)

        // For each statistic, matching offline interactions replace equal stored ones and points
        // are recomputed. Example: completed interactions worth 5 and 2 plus an appointed one
        // worth 3 give points 7.
        if (interactionStatistics.isNotEmpty()) {
            materialsToSave.forEach { materialStat ->
                val interactions = interactionStatistics
                    .filter { it.materialId == materialStat.id }
                    .map {
                        InteractionStatistic(
                            materialId = it.materialId,
                            duration = it.duration,
                            points = it.points,
                            status = it.status,
                            id = it.id,
                            type = it.type,
                        )
                    }

                if (interactions.isNotEmpty()) {
                    materialStat.interactions.removeAll(interactions)
                    materialStat.interactions.addAll(interactions)
                    materialStat.points = materialStat.interactions.filter {
                        it.status == "completed"
                    }.sumOf { it.points }
                }
            }
        }
        return materialsToSave.toList()
    }

    fun getSections(): List<LearningProgramSection> = learningProgramsSectionProvider.getList()

    /**
     * Lists an id and updatedAt pair for every stored material statistic; the three methods below
     * do the same for materials, programs and program statistics.
     */
    fun getAllUpdatedAtMaterialsStatistics(): List<UpdatedAtDto> {
        return learningProgramsMaterialStatisticsProvider.getList()
            .map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdatedAtMaterials(): List<UpdatedAtDto> {
        return learningProgramsMaterialProvider.getList()
            .map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdateAtLearningPrograms(): List<UpdatedAtDto> {
        return learningProgramsProvider.getList()
            .map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    /**
     * The second save must follow the first so the reload sees the new rows; it rewrites every
     * stored program, not only the ones passed in, after recalculating each one's downloadable
     * state from its assembled sections.
     */
    fun updateLearningPrograms(learningPrograms: List<LearningProgram>) {
        learningProgramsProvider.addList(learningPrograms)
        // The downloadable is made of the stored sections' materials, which the downloads list reads from the row
        learningProgramsProvider.addList(getLearningProgramsByIds().onEach { it.recalculateDownloadable() })
    }

    fun updateSections(sections: List<LearningProgramSection>) {
        learningProgramsSectionProvider.addList(sections)
    }

    /**
     * The progress recalculation runs before the new rows are saved, so it reads the materials as
     * stored before this update. The flag is only read here, never reset.
     */
    fun updateMaterials(materials: List<LearningProgramMaterial>) {

        if (keyValueStore.getBoolean("locale_changed")) {
            recalculateAndSaveUserProgress(materials)
        }

        learningProgramsMaterialProvider.addList(materials)
    }

    fun updateMaterialStatistics(materialStatistics: List<LearningProgramMaterialStatistic>) {
        learningProgramsMaterialStatisticsProvider.addList(materialStatistics)
    }

    /**
     * For each stored video material, pulls its saved lastWatchTime back to just after the last
     * interaction the user has passed. Example: non-video interactions at 30 and 90 where only the
     * first is passed, with lastWatchTime 120, gives 31; lastWatchTime 20 stays 20; with none
     * passed, 120 becomes 1.
     */
    private fun recalculateAndSaveUserProgress(materials: List<LearningProgramMaterial>) {
        val materialIds = materials.map { it.id }
        val materialsToUpdate = getMaterialByIds(*materialIds.toIntArray())

        val videoSettingsToUpdate = mutableListOf<ProgramMaterialVideoSettings>()
        // Materials without saved settings get settings with lastWatchTime 0, which stay 0 and are
        // saved as new rows.
        val settingsList = materialVideoSettingsProvider.getListByIds(materialIds, COLUMN_ID)
        val settingsById = settingsList.associateBy { it.id }
        materialsToUpdate.asSequence()
            .filter { material -> material.type == "video" }
            .forEach { material ->
                val settings = settingsById.getOrElse(material.id) { ProgramMaterialVideoSettings(material.id, 0L) }
                val currentTimestamp = settings.lastWatchTime
                // последнее из подряд идущих (по времени) взаимодействий, которые пользователь уже прошёл
                val currentInteraction = material.interactions
                    ?.asSequence()
                    ?.filter { interaction -> interaction.type != "video" }
                    ?.sortedBy { it.timestamp }
                    ?.takeWhile {
                        val interactionStatistic = material.statistic?.interactions?.find { statistic ->
                            statistic.id == it.id
                        }
                        interactionStatistic != null && interactionStatistic.status != "appointed"
                    }
                    ?.lastOrNull()
                val realUserTimestamp = currentInteraction?.timestamp ?: 0L
                settings.lastWatchTime = if (currentTimestamp > realUserTimestamp) realUserTimestamp + 1 else currentTimestamp
                videoSettingsToUpdate.add(settings)
            }
        // Every processed video material's settings are written, changed or not; ids not found in
        // the store produce nothing.
        materialVideoSettingsProvider.addList(videoSettingsToUpdate)
    }

    /**
     * Clears programs, program statistics, sections, materials, material statistics and offline
     * material statistics; the other stores handled by this class are kept.
     */
    @Throws(SQLException::class)
    fun deleteAllData() {
        learningProgramsProvider.deleteAll()
        programStatisticProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
        learningProgramsMaterialStatisticsProvider.deleteAll()
        materialSendStatisticsProvider.deleteAll()
    }

    /**
     * Unlike deleteAllData, keeps every statistic and removes only program, section and material
     * rows.
     */
    @Throws(SQLException::class)
    fun deleteContentData() {
        learningProgramsProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
    }


    /**
     * Section ids are read before the program rows are deleted, since they come from those rows;
     * the materials of those sections are left in place.
     */
    fun deleteLearningPrograms(ids: List<Int>) {
        val sectionsIds = learningProgramsProvider.getSectionIdsByIds(ids)
        learningProgramsProvider.deleteListByIds(ids, COLUMN_ID)
        learningProgramsSectionProvider.deleteListByIds(sectionsIds, COLUMN_ID)
    }

    fun deleteLearningProgramStatistics(ids: List<Int>) {
        programStatisticProvider.deleteListByIds(ids, COLUMN_ID)
    }

    /**
     * Questions and test sections are removed by their material_id column, so passing material ids
     * removes all of them for those materials.
     */
    fun deleteMaterials(ids: List<Int>) {
        learningProgramsMaterialProvider.deleteListByIds(ids, COLUMN_ID)
        questionsProvider.deleteListByIds(ids, "material_id")
        testSectionsProvider.deleteListByIds(ids, "material_id")
    }

    fun deleteMaterialStatistics(ids: List<Int>) {
        learningProgramsMaterialStatisticsProvider.deleteListByIds(ids, COLUMN_ID)
    }



    /**
     * Ids of program statistics still flagged new in the store, minus those cleared locally
     * through clearIsNew.
     */
    fun getIsNewIds(): List<Int> {
        val result = programStatisticProvider.getIsNewIds().toMutableList()
        val newObjects = isNewProvider.getList()
        result.removeAll(newObjects.map { it.id })
        return result
    }

    /**
     * Material ids flagged checked in the statistics, minus those recorded through dropIsChecked.
     */
    fun getCheckedMaterialsCount(): List<Int> {
        val result = learningProgramsMaterialStatisticsProvider.getList().filter { it.isChecked }.map { it.id }.toMutableList()
        val checked = materialsCheckedProvider.getList()
        result.removeAll(checked.map { it.id })
        return result
    }

    /**
     * Sums two counts of different kinds: new program ids and checked material ids.
     */
    fun getCheckedMaterialsOrNewProgramsCount(): Int =
        getIsNewIds().size + getCheckedMaterialsCount().size

    /**
     * True while any offline material statistic is stored, as added through addMaterialStatistic.
     */
    fun hasChangedStatistic(): Boolean =
        materialSendStatisticsProvider.isNotEmpty()

    /**
     * Records the id locally and also updates the stored statistic, so both getIsNewIds and
     * mergeProgramStatistic treat it as no longer new.
     */
    fun clearIsNew(id: Int) {
        isNewProvider.addObject(LearningProgramsIsNewBean(id = id))
        programStatisticProvider.updateIsNew(id, false)
    }

    fun dropIsChecked(id: Int) {
        materialsCheckedProvider.addObject(MaterialCheckedBean(id = id))
    }

    fun getQuestions(): List<ProgramMaterialTestQuestion> = questionsProvider.getList()

    fun getQuestions(materialId: Int) = questionsProvider.getForMaterialId(materialId)

    fun updateQuestions(questions: List<ProgramMaterialTestQuestion>) {
        questionsProvider.update(questions)
    }

    @Deprecated("", ReplaceWith("getMaterialByIds(id).firstOrNull()"))
    fun getMaterial(materialId: Int) = getMaterialByIds(materialId).firstOrNull()

    /**
     * Looks questions up through the questions provider's getByIds with the given material ids.
     */
    fun getQuestions(materialId: List<Int>) =
        questionsProvider.getByIds(materialId)

    /**
     * Takes the larger of the offline and stored attempt numbers for the material.
     */
    fun getCurrentAttempt(materialId: Int): Int = listOf(
        materialSendStatisticsProvider.getAttempt(materialId),
        learningProgramsMaterialStatisticsProvider.getAttempt(materialId),
    ).maxOf { it }

    /**
     * Returns null when the material has no stored statistic, even if offline interactions exist.
     * Offline entries replace equal ones in the stored statistic's own interactions list, which is
     * modified and returned.
     */
    fun getInteractionsByMaterialId(materialId: Int): ArrayList<InteractionStatistic>? {
        val materialStatistics = learningProgramsMaterialStatisticsProvider
            .getObject(materialId) ?: return null
        val offlineStatisticsList = interactionOfflineStatisticProvider.getByMaterialId(materialId)
            .map { offlineStatistic ->
                InteractionStatistic(
                    materialId = offlineStatistic.materialId,
                    duration = offlineStatistic.duration,
                    points = offlineStatistic.points,
                    status = offlineStatistic.status,
                    id = offlineStatistic.id,
                    type = offlineStatistic.type,
                )
            }
        val interactions = materialStatistics.interactions
        interactions.removeAll(offlineStatisticsList)
        interactions.addAll(offlineStatisticsList)
        return interactions
    }

    /**
     * Goes through the full merge, so the result reflects offline statistics and interactions, or
     * is a statistic created for the material when only interactions exist.
     */
    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return getMaterialByIds(materialId).firstOrNull()?.statistic
    }

    /**
     * Offline interactions saved here are merged in by getMaterialByIds,
     * getInteractionsByMaterialId and getMaterialsStatistics.
     */
    fun addInteractionOfflineStatistic(statistic: InteractionOfflineStatistic) {
        interactionOfflineStatisticProvider.addObject(statistic)
    }

    /**
     * Earliest non-zero start time of the two stores, or 0 when both are 0. Example: 0 and 1500
     * give 1500; 1200 and 1500 give 1200.
     */
    fun getStartTime(id: Int): Long {
        return listOf(
            learningProgramsMaterialStatisticsProvider.getStartTime(id),
            materialSendStatisticsProvider.getStartTime(id),
        ).filter { it != 0L }.minOrNull() ?: 0L
    }

    fun getProgramStatistics(): List<LearningProgramStatistic> = programStatisticProvider.getList()

    fun updateProgramStatistics(programStatistics: List<LearningProgramStatistic>) {
        programStatisticProvider.addList(programStatistics)
    }

    fun getAllUpdatedAtProgramStatistics(): List<UpdatedAtDto> {
        return programStatisticProvider.getList()
            .map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getQuestionSections(): List<ProgramMaterialQuestionSection> {
        return testSectionsProvider.getList()
    }

    fun getQuestionSections(testId: Int): List<ProgramMaterialQuestionSection> {
        return testSectionsProvider.getSectionsByTestId(testId)
    }

    fun addMaterialTestSections(questionSections: List<ProgramMaterialQuestionSection>) {
        testSectionsProvider.addList(questionSections)
    }

    fun getMaterialScores(id: Int): Int {
        return learningProgramsMaterialProvider.getMaterialMaxScores(id)
    }

    /**
     * With no ids every material is loaded. Questions are found in two steps: test sections by
     * material_id, then questions by section_id. Online interactions come from the stored
     * statistics themselves, while offline statistics and interactions come from their own stores.
     */
    fun getMaterialByIds(
        vararg ids: Int,
    ): List<LearningProgramMaterial> {
        val materials = if (ids.isEmpty()) {
            learningProgramsMaterialProvider.getList()
        } else {
            learningProgramsMaterialProvider.getListByIds(ids.toList(), COLUMN_ID)
        }

        val materialIds = materials.map { it.id }

        val questionSectionIds: List<ProgramMaterialQuestionSection> = testSectionsProvider.getListByIds(materialIds, "material_id")

        val questions: List<ProgramMaterialTestQuestion> =
            questionsProvider.getListByIds(questionSectionIds.map { it.id }, "section_id")

        val materialStatistics = learningProgramsMaterialStatisticsProvider.getListByIds(materialIds, COLUMN_ID)

        val offlineMaterialsStatistic = materialSendStatisticsProvider.getListByIds(materialIds, COLUMN_ID)

        val offlineInteractions =
            interactionOfflineStatisticProvider.getListByIds(materialIds, "material_id")

        val onlineInteractions = materialStatistics.flatMap { it.interactions }

        return collectMaterials(
            materials,
            materialStatistics,
            offlineMaterialsStatistic,
            onlineInteractions,
            offlineInteractions,
            questions,
        )
    }

    /**
     * Sets statistic and questions on each material in place and returns the same list. Questions
     * are grouped by their own materialId; a material without questions gets null.
     */
    private fun collectMaterials(
        materials: List<LearningProgramMaterial>,
        materialsStatistic: List<LearningProgramMaterialStatistic>,
        materialsOfflineStatistic: List<ProgramMaterialOfflineStatistic>,
        interactionsStatistic: List<InteractionStatistic>,
        interactionsOfflineStatistic: List<InteractionOfflineStatistic>,
        questions: List<ProgramMaterialTestQuestion>,
    ): List<LearningProgramMaterial> {

        val materialStatisticMap =
            materialStatisticMerger.mergeList(
                materialsStatistic,
                materialsOfflineStatistic,
            ).associateBy { it.id }
        val materialQuestionMap = questions.groupBy { it.materialId }
        val interactionStatisticMap =
            interactionStatisticMerger.mergeList(interactionsStatistic, interactionsOfflineStatistic)
                .groupBy { it.materialId }

        materials.forEach { material ->
            // Answers given before the material has a statistic of its own get a fresh one carrying only the id.
            val interactions = interactionStatisticMap[material.id]
            material.statistic = materialStatisticMap[material.id]
                ?: interactions?.let { LearningProgramMaterialStatistic().apply { id = material.id } }
            // When a statistic exists but no interactions match, it is given an empty list, so
            // stale entries from the stored row are not kept.
            material.statistic?.setInteractions(interactions ?: emptyList())
            material.questions = materialQuestionMap[material.id]
        }

        return materials
    }
    /**
     * The program ids of stored reviews set hasUserFeedback in mergeProgramStatistic.
     */
    fun addReview(review: ProgramReview) {
        programsReviewsProvider.addObject(review)
    }

    /**
     * Stored offline statistics make hasChangedStatistic true and are merged by getMaterialByIds,
     * getCurrentAttempt and getStartTime.
     */
    fun addMaterialStatistic(statistic: ProgramMaterialOfflineStatistic) {
        materialSendStatisticsProvider.addObject(statistic)
    }

    fun isUserHasReview(programId: Int) =
        programsReviewsProvider.isReviewForProgramExists(programId)
}
