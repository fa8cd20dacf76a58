/*
 * Builds the results list of trainings, learning programs, tests and interviews, and filters it by
 * content type. getMaterials reads each enabled module's stored data and sorts every item into a
 * not-passed-yet, failed or passed bucket. It maps each item to a ComponentData through one of the
 * map* helpers and emits three status groups on the io scheduler. getFilterItems and
 * getFilteredMaterials both take that group list back: the first builds one tag-bar component from
 * the content types present, the second narrows each group to the selected type. sync asks each
 * enabled module to refresh its data.
 */
package com.elberex.results.screens.material_list

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.FilterItemProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.learn.LearnModule
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Holds only collaborators, so its public methods keep no state between calls. getFilterItems and
 * getFilteredMaterials expect groups shaped as getMaterials emits them: a StatusComponent and a
 * ListComponent of items carrying a TypeStringComponent and an OrderComponent.
 */
class MaterialListInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val interviewProvider: InterviewProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val stringProvider: ResultsStringProvider,
    private val learningProgramCompoundProvider: LearningProgramsCompoundProvider,
    private val learningProgramConverter: LearningProgramConverter,
    private val errorDescProvider: ErrorDescProvider,
    private val synchronizationService: AttestationSynchronizationService,
    private val filterProvider: FilterItemProvider
) : Interactor() {

    /**
     * This collaborator and the four below are fetched from the application assembly when the
     * interactor is constructed, not passed through the injected constructor.
     */
    private val contentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    private val learnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    private val learnCompoundRepository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)

    private val learningProgramCompoundRepository =
        BaseApp.getApplication().assembly.getInstance(LearningProgramCompoundRepository::class.java)

    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Each bucket is filled in module order (trainings, learning programs, tests, interviews) and
     * sorted once at the end. Any exception thrown inside the create block reaches subscribers
     * through onError, as RxJava's Single.create does.
     */
    fun getMaterials(): Single<List<ComponentData>> {
        return Single.create<List<ComponentData>> { emitter ->
            val result = arrayListOf<ComponentData>()
            //список с незавершёнными материалами
            val notPassedYet = arrayListOf<ComponentData>()
            //список с незачётными материалами
            val failed = arrayListOf<ComponentData>()
            //список со зачётными материалами
            val passed = arrayListOf<ComponentData>()
            //фомируем и загружаем курсы в список
            if (moduleAvailabilityProvider.isModuleAvailable(LearnModule.MODULE_ID)) {
                // Trainings without a final test are skipped, so a course appears here only
                // through its final test.
                learnCompoundProvider.getTrainingsByIds().forEach { training ->
                    training.finalTest?.let { finalTest ->
                        val statistic = finalTest.finalTestStatistic
                        // Worked example: 10 questions worth 2 scores each give maxScore 20; a
                        // userScores of 15 then gives userPercent 75.0.
                        val maxScore = finalTest.questions.size * finalTest.scores
                        // With no statistic, turn is 0, which sends the training to the
                        // not-passed-yet bucket below.
                        val turn = statistic?.currentTurn ?: 0
                        val userScore = finalTest.finalTestStatistic?.userScores ?: 0
                        // The maxScore guard keeps a test with no questions or zero scores from
                        // dividing by zero; it counts as 0 percent.
                        val userPercent =
                            if (maxScore > 0) userScore.toFloat() / maxScore * 100 else 0F
                        val trainingStat = training.trainingStatistic

                        // -1 marks a missing training statistic for both the start time and the
                        // end timestamp.
                        val startDate = trainingStat?.startTime ?: -1

                        val endDate = training.trainingStatistic?.timestamp ?: -1
                        // Elvis binds tighter than >=, so the threshold is percentGood or 0; with
                        // no test settings any completed turn counts as passed. Example: turn 1,
                        // 75.0 percent against percentGood 70 goes to passed; against 80 it goes
                        // to failed.
                        when {
                            //завершен и выполнен зачет
                            turn > 0 && userPercent >= training.testSettings?.percentGood ?: 0 -> passed.add(
                                mapFinTest(
                                    training,
                                    MaterialStatus.PASSED,
                                    turn,
                                    finalTest.turnsCount,
                                    startDate,
                                    endDate,
                                    training.trainingStatistic?.certificate
                                )
                            )
                            //завершен и не выполнен зачет
                            turn > 0 -> failed.add(
                                mapFinTest(
                                    training,
                                    MaterialStatus.FAILED,
                                    turn,
                                    finalTest.turnsCount,
                                    startDate,
                                    endDate,
                                    training.trainingStatistic?.certificate
                                )
                            )
                            else -> notPassedYet.add(
                                mapFinTest(
                                    training,
                                    MaterialStatus.NOT_PASSED_YET,
                                    turn,
                                    finalTest.turnsCount,
                                    startDate,
                                    endDate,
                                    training.trainingStatistic?.certificate
                                )
                            )
                        }
                    }
                }
            }

            // A program's bucket comes from the converter's global status; progress is the
            // converter's percent and ends up only in the description text.
            if (moduleAvailabilityProvider.isModuleAvailable(LearningProgramsModule.MODULE_ID)) {
                learningProgramCompoundProvider.getLearningPrograms().forEach { program ->
                    val materialsCount = learningProgramConverter.getMaterialsCount(program)
                    val globalStatus = learningProgramConverter.getGlobalStatus(materialsCount)
                    val progress = learningProgramConverter.getPercentPassing(program)
                    // Any status other than the three listed drops the program from every bucket.
                    when (globalStatus) {
                        MaterialStatus.NOT_PASSED_YET -> {
                            notPassedYet.add(
                                mapLearningProgram(
                                    program,
                                    globalStatus,
                                    progress
                                )
                            )
                        }
                        MaterialStatus.PASSED -> {
                            passed.add(mapLearningProgram(program, globalStatus, progress))
                        }
                        MaterialStatus.FAILED -> {
                            failed.add(mapLearningProgram(program, globalStatus, progress))
                        }
                        else -> Unit
                    }

                }
            }

            if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.MODULE_ID)) {
                // Statistics are read once and searched per test, so each lookup in findTest scans
                // this whole list.
                val statistics = testStatisticProvider.getList()
                //заполняем тесты
                testProvider.getList().forEach { test ->
                    val statistic = findTest(test.id, statistics)
                    // A test with no matching statistic is left out of the result altogether.
                    statistic?.let {

                        // A nonzero currentTurn means at least one attempt was made; a test still
                        // under checking stays in not-passed-yet even after attempts.
                        val complitedWithTurns = it.currentTurn != 0
                        val testInCheckingNow = it.isChecking

                        if (complitedWithTurns && !testInCheckingNow) {
                            //мержим настройки по умолчанию и заданные для конкретного теста
                            val defPercent = testSettingsProvider.getSettings()
                                .merge(test.testSettings).percentGood
                            // Percent is truncated toward zero: 30 of 40 scores gives 2.5 × 30 =
                            // 75.0 → 75, while 29 of 40 gives 72.5 → 72, and it is compared with
                            // the merged percentGood.
                            val percent = (100F / test.maxScores * it.userScores).toInt()

                            // The boundary is inclusive, so exactly defPercent counts as passed.
                            when (percent >= defPercent) {
                                true -> passed.add(mapTest(test, it, MaterialStatus.PASSED))
                                false -> failed.add(mapTest(test, it, MaterialStatus.FAILED))
                            }
                        } else {
                            notPassedYet.add(mapTest(test, it, MaterialStatus.NOT_PASSED_YET))
                        }
                    }
                }

                // Interviews never reach the failed bucket: a completed one is passed and any
                // other is not-passed-yet.
                val interviews = interviewProvider.list
                val interviewStats = interviewStatisticProvider.list
                //заполняем опросы
                interviews.forEach { intr ->
                    val stat = findInterview(intr.id, interviewStats)
                    // As with tests, an interview without a statistic is not listed.
                    stat?.let {
                        // These locals are named opposite to mapInterview's parameters. Passed
                        // positionally, mapInterview's startDate receives the statistic's
                        // startTime and its activity the timestamp, the same start-then-timestamp
                        // order mapTest writes into the bean.
                        val startDate = it.timestamp
                        val activity = it.startTime
                        when (it.completed) {
                            true ->
                                passed.add(
                                    mapInterview(
                                        intr,
                                        MaterialStatus.PASSED,
                                        activity,
                                        startDate
                                    )
                                )
                            false ->
                                notPassedYet.add(
                                    mapInterview(
                                        intr,
                                        MaterialStatus.NOT_PASSED_YET,
                                        activity,
                                        startDate
                                )
                            )
                        }
                    }
                }
            }

            // All three groups are always emitted, in the order assigned, failure, success, even
            // when a bucket is empty; the title gets the bucket size as its count.
            ComponentData().apply {
                this += StatusComponent(StatusMaterial.ASSIGNED)
                this += TitleComponent(stringProvider.getNotPassedString(notPassedYet.size))
                // sortedBy is stable and puts a null order first, so items with equal orders keep
                // the module order in which they were added.
                val lastSortedItems = notPassedYet
                    .sortedBy { (it.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                this += ListComponent(lastSortedItems)
            }
                .also { result.add(it) }

            ComponentData().apply {
                this += StatusComponent(
                    StatusMaterial.FAILURE
                )
                this += TitleComponent(stringProvider.getFailedString(failed.size))
                val lastSortedItems = failed
                    .sortedBy { (it.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                this += ListComponent(lastSortedItems)
            }
                .also { result.add(it) }

            ComponentData().apply {
                this += StatusComponent(
                    StatusMaterial.SUCCESS
                )
                this += TitleComponent(stringProvider.getPassedString(passed.size))
                val lastSortedItems = passed
                    .sortedBy { (it.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                this += ListComponent(lastSortedItems)
            }
                .also { result.add(it) }
            // Result always holds exactly three groups; getFilteredMaterials relies on each
            // carrying its StatusComponent to rebuild them.
            emitter.onSuccess(result)
        }.subscribeOn(Schedulers.io())
    }
    /**
     * Создаём фильтры для модулей
     */
    fun getFilterItems(
        materials: List<ComponentData>,
        selectedFilter: String?
    ): List<ComponentData> {
        // With no groups, or no group holding any item, no filter bar is built at all.
        if (verifyDataOnEmpty(materials)) {
            return emptyList()
        }
        //Компонент с выбранным тэгом и списком тэгов, по которым будет происходить фильтрация материалов
        val listComponent = ComponentData()
        //Массив тэгов для фильтрации
        val listFilterComponent: ArrayList<ComponentData> = arrayListOf()
        //Массив с типами модулей, для которых необходимо разместить фильтры
        val listOfFilter: ArrayList<String> = arrayListOf()
        //получаем все типы контента в полученных наборах
        val components = arrayListOf<ComponentData>()
        materials.forEach {
            // Every group must carry a ListComponent; one without it throws NullPointerException
            // here, which stops the whole call.
            val component = it.data.get(ListComponent::class.java) as? ListComponent
                ?: throw NullPointerException()
            components.addAll(component.items.orEmpty())
        }
        // The set removes duplicate types across groups, and may hold null for items without a
        // TypeStringComponent; null is ignored below.
        val types = components.map { item ->
            (item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type
        }.toSet()

        types.forEach { item ->
            if (item == selectedFilter && item != null) {
                when (item) {
                    "interviews" -> listComponent += SelectedTagComponent(stringProvider.getFilterSurveysText())
                    "tests" -> listComponent += SelectedTagComponent(stringProvider.getFilterTestsText())
                    "trainings" -> listComponent += SelectedTagComponent(stringProvider.getFilterCoursesText())
                    "learning_programs" -> listComponent += SelectedTagComponent(stringProvider.getFilterLearningProgramsText())
                }
            }
            // Only the four known type strings become filter candidates; any other type gets no
            // tag.
            item?.let { item ->
                when (item) {
                    "interviews" -> listOfFilter.add("interviews")
                    "tests" -> listOfFilter.add("tests")
                    "trainings" -> listOfFilter.add("trainings")
                    "learning_programs" -> listOfFilter.add("learning_programs")
                }
            }
        }
        //упорядочиваем фильтры по списку модулей
        filterProvider.getFiltersOrderedByModuleList(listOfFilter).toMutableList()
            .forEach { module ->
                val preparedComponent = ComponentData()
                // The tag label and the type string pair each tag with a type;
                // getFilteredMaterials later matches that type against TypeStringComponent.type.
                when (module) {
                    "interviews" -> {
                        preparedComponent += TagComponent(stringProvider.getFilterSurveysText())
                        preparedComponent += TypeStringComponent("interviews")
                    }
                    "tests" -> {
                        preparedComponent += TagComponent(stringProvider.getFilterTestsText())
                        preparedComponent += TypeStringComponent("tests")
                    }
                    "trainings" -> {
                        preparedComponent += TagComponent(stringProvider.getFilterCoursesText())
                        preparedComponent += TypeStringComponent("trainings")
                    }
                    "learning_programs" -> {
                        preparedComponent += TagComponent(stringProvider.getFilterLearningProgramsText())
                        preparedComponent += TypeStringComponent("learning_programs")
                    }
                }
                // The component is added even if the when above matched nothing, so the tag list
                // follows the provider's ordered list one to one.
                listFilterComponent.add(preparedComponent)
            }
        (listComponent.data.get(SelectedTagComponent::class.java) as? SelectedTagComponent) ?: run {
            // When no present type matched the selection, an empty-label selected tag is added, so
            // the result always carries a SelectedTagComponent.
            listComponent += SelectedTagComponent("")
        }
        // The result is a single component holding both the selected tag and the ordered tag list.
        listComponent += TagListComponent(listFilterComponent)
        return listOf(listComponent)
    }

    /**
     * Фильтрация материалов
     */
    fun getFilteredMaterials(
        materials: List<ComponentData>,
        selectedFilter: String?
    ): List<ComponentData> {
        // Same emptiness rule as getFilterItems: no items anywhere gives an empty list rather than
        // empty groups.
        if (verifyDataOnEmpty(materials)) {
            return emptyList()
        }
        val result = arrayListOf<ComponentData>()
        // These three buckets are rebuilt from the groups' own StatusComponent values; a group
        // with none of the three statuses adds to no bucket.
        var notPassedYet: MutableList<ComponentData>? = arrayListOf()
        //список с незачётными материалами
        var failed: MutableList<ComponentData>? = arrayListOf()
        //список со зачётными материалами
        var passed: MutableList<ComponentData>? = arrayListOf()
        // A null or empty filter returns the input unchanged, including any empty groups
        // getMaterials emitted.
        if (!selectedFilter.isNullOrEmpty()) {
            materials.forEach {
                (it.data.get(StatusComponent::class.java) as? StatusComponent)
                    ?.statusMaterials
                    ?.forEach { materialType ->
                        val component =
                            it.data.get(ListComponent::class.java) as? ListComponent
                        // Items are kept only when their type string equals the filter exactly; a
                        // group without a ListComponent yields null, and that bucket is then
                        // skipped below.
                        val sortedByType = component?.items?.filter { filteredItem ->
                            (filteredItem.data.get(
                                TypeStringComponent::class.java
                            ) as? TypeStringComponent)?.type == selectedFilter
                        }
                        // Each group replaces the bucket for its status, so if two groups shared a
                        // status the later one would win.
                        when (materialType) {
                            StatusMaterial.ASSIGNED -> notPassedYet =
                                sortedByType?.toMutableList()
                            StatusMaterial.FAILURE -> failed = sortedByType?.toMutableList()
                            StatusMaterial.SUCCESS -> passed = sortedByType?.toMutableList()
                            else -> Unit
                        }
                    }
            }
            // Unlike getMaterials, a group is emitted only when its filtered bucket is non-empty,
            // so the result can hold zero to three groups.
            notPassedYet?.let { items ->
                if (items.isNotEmpty()) {
                    ComponentData().apply {
                        this += StatusComponent(StatusMaterial.ASSIGNED)
                        // The title count is recomputed from the filtered items, so it reflects
                        // only the selected type.
                        this += TitleComponent(stringProvider.getNotPassedString(items.size))
                        // Items are re-sorted by order, with a null order first, matching
                        // getMaterials.
                        val sortedItems = items
                            .sortedBy { item -> (item.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                        this += ListComponent(sortedItems)
                    }
                        .also { result.add(it) }
                }
            }

            failed?.let { items ->
                if (items.isNotEmpty()) {
                    ComponentData().apply {
                        this += StatusComponent(StatusMaterial.FAILURE)
                        this += TitleComponent(stringProvider.getFailedString(items.size))
                        val sortedItems = items
                            .sortedBy { (it.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                        this += ListComponent(sortedItems)
                    }
                        .also { result.add(it) }
                }
            }

            passed?.let { items ->
                if (items.isNotEmpty()) {
                    ComponentData().apply {
                        this += StatusComponent(StatusMaterial.SUCCESS)
                        this += TitleComponent(stringProvider.getPassedString(items.size))
                        val sortedItems = items
                            .sortedBy { (it.data.get(OrderComponent::class.java) as? OrderComponent)?.order }
                        this += ListComponent(sortedItems)
                    }.also {
                        result.add(it)
                    }
                }
            }
            // Group order stays assigned, failure, success, with empty ones omitted.
            return result
        }
        return materials
    }

    /**
     * A group counts as empty when it has no ListComponent, null items or an empty item list.
     */
    private fun verifyDataOnEmpty(data: List<ComponentData>): Boolean {
        //Проверка инкоминг массива на наличие необходимых данных
        val verifiedList = data.filter {
            // Example: three groups with 0, 0 and 2 items give a verifiedList of size 2, not 3, so
            // the check returns false and filtering proceeds.
            !((it.data.get(ListComponent::class.java) as? ListComponent)?.items?.isNotEmpty()
                ?: false)
        }
        //true, если ни один из наборов не содержит материалов
        return data.isEmpty() || verifiedList.size == data.size
    }

    /**
     * Each refresh is gated on its own module; the attestation sync passes EmptyUpdateListener, so
     * nothing here reacts to its outcome.
     */
    fun sync() {
        if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.MODULE_ID)) {
            synchronizationService.sync(EmptyUpdateListener())
        }
        // Trainings and learning programs load as their own modules load them; the list is read
        // again once the server's ones are stored.
        if (moduleAvailabilityProvider.isModuleAvailable(LearnModule.MODULE_ID)) learnCompoundRepository.getData(reloadWhenLoaded())
        // Both repository calls use the same callback shape from reloadWhenLoaded, with T taken
        // from each getData's expected type.
        if (moduleAvailabilityProvider.isModuleAvailable(LearningProgramsModule.MODULE_ID)) learningProgramCompoundRepository.getData(reloadWhenLoaded())
    }

    /**
     * Only a success whose source is the network fires SyncSuccess, and it does so on the UI
     * thread; a success from any other source does nothing.
     */
    private fun <T> reloadWhenLoaded() = EmitBuilder<T>()
        .onSuccess { _, source -> if (source == Source.NETWORK) eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess()) }
        .build()

    /**
     * The when below maps the material status to the list status: not-passed-yet to assigned,
     * passed to success, and anything else to failure. mapTest, mapFinTest and mapLearningProgram
     * use the same mapping.
     */
    private fun mapInterview(
        interview: Interview, status: MaterialStatus,
        startDate: Long, activity: Long
    ): ComponentData {
        return ComponentData().apply {
            this += IdComponent(interview.id)
            this += TitleComponent(stringProvider.getInterviewTitle(interview.name))
            this += DescriptionComponent(stringProvider.getInterviewDescription(interview.questionCount))
            this += StatusComponent(
                *arrayOf(
                    when (status) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
                )
            )
            // This type string is what getFilterItems and getFilteredMaterials match against the
            // selected filter.
            this += TypeStringComponent("interviews")
            this += TypeIdComponent(ResultType.Survey.ordinal)
            this += ImageErrorComponent(contentIconProvider.getIconSecondary("interviews"))
            this += OrderComponent(interview.order)
            // Interviews have no image, turns, scores or certificate, so the bean gets null and
            // zeros for those; the question count fills the turns-count position.
            this += ItemComponent(
                MaterialListBean(
                    interview.id,
                    interview.name,
                    null,
                    0,
                    interview.questionCount,
                    startDate,
                    activity,
                    interview.order,
                    status,
                    ResultType.Survey,
                    false,
                    true,
                    false,
                    false,
                    0,
                    0
                )
            )
        }
    }

    /**
     * Called only with a statistic already matched to the test, so the bean's turns, times and
     * scores always come from that statistic.
     */
    private fun mapTest(
        test: Test<*>,
        statistic: TestStatistic,
        status: MaterialStatus
    ): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("tests")
            this += IdComponent(test.id)
            this += TitleComponent(stringProvider.getTestTitle(test.name))
            this += DescriptionComponent(
                when {
                    // A test under checking shows the checking text instead of its turn count,
                    // whatever its attempts.
                    statistic.isChecking -> stringProvider.getCheckingDescription()
                    else -> stringProvider.getTestDescription(
                        statistic.currentTurn,
                        test.turnsCount
                    )
                }
            )
            this += StatusComponent(
                *arrayOf(
                    when (status) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
                )
            )
            this += TypeIdComponent(ResultType.Test.ordinal)
            this += ImageErrorComponent(contentIconProvider.getIconSecondary("tests"))
            this += OrderComponent(test.order)
            // Unlike the interview and training beans, this one carries real maximum and user
            // scores and the statistic's certificate; the level flag is false when the test has no
            // level.
            this += ItemComponent(
                MaterialListBean(
                    test.id,
                    test.name,
                    null,
                    statistic.currentTurn,
                    test.turnsCount,
                    statistic.startTime,
                    statistic.timestamp,
                    test.order,
                    status,
                    ResultType.Test,
                    false,
                    test.level?.isAvailable ?: false,
                    test.isChecked,
                    statistic.isChecking,
                    test.maxScores,
                    statistic.userScores,
                    statistic.certificate
                )
            )
        }
    }

    /**
     * Turns, times and certificate arrive already resolved by getMaterials from the final test and
     * the training statistic, where missing times are -1.
     */
    private fun mapFinTest(
        training: Training,
        status: MaterialStatus,
        currentTurn: Int,
        turnsCount: Int,
        startTime: Long,
        timestamp: Long,
        certificate: Certificate?
    ): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("trainings")
            this += IdComponent(training.id)
            this += TitleComponent(stringProvider.getTrainingTitle(training.name))
            this += DescriptionComponent(
                stringProvider.getTestDescription(
                    currentTurn,
                    turnsCount
                )
            )
            this += StatusComponent(
                *arrayOf(
                    when (status) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
                )
            )
            this += TypeIdComponent(ResultType.Training.ordinal)
            // The fallback image comes from the stub resource rather than the content icon used
            // for tests and interviews.
            this += ImageErrorComponent(errorDescProvider.getMaterialStubResource())
            training.image?.let {
                this += ImageComponent(it)
            }
            // The wide image is added after the plain one, and only when it has any size.
            training.imageWide?.let {
                if (it.hasAnySize())
                    this += ImageComponent(it)
            }
            this += OrderComponent(training.order)
            this += ItemComponent(
                MaterialListBean(
                    training.id,
                    training.name,
                    training.image,
                    currentTurn,
                    turnsCount,
                    startTime,
                    timestamp,
                    training.order,
                    status,
                    ResultType.Training,
                    false,
                    true,
                    false,
                    false,
                    0,
                    0,
                    certificate
                )
            )
        }
    }

    /**
     * Unlike the other mappers, no ItemComponent or MaterialListBean is attached; the item carries
     * only the components below, and the percent appears only in the description.
     */
    private fun mapLearningProgram(
        learningProgram: LearningProgram,
        status: MaterialStatus,
        percent: Int
    ): ComponentData {
        return ComponentData().apply {
            this += TypeStringComponent("learning_programs")
            this += IdComponent(learningProgram.id)
            this += TitleComponent(stringProvider.getLearningProgramsTitle(learningProgram.name))
            this += DescriptionComponent(stringProvider.getStringWithPersent(percent))
            this += OrderComponent(learningProgram.order)
            this += StatusComponent(
                *arrayOf(
                    when (status) {
                        MaterialStatus.NOT_PASSED_YET -> StatusMaterial.ASSIGNED
                        MaterialStatus.PASSED -> StatusMaterial.SUCCESS
                        else -> StatusMaterial.FAILURE
                    }
                )
            )
            learningProgram.imageWide?.let {
                if (it.hasAnySize())
                    this += ImageComponent(it)
            }
            this += TypeIdComponent(ResultType.LearningPrograms.ordinal)
            this += ImageErrorComponent(errorDescProvider.getMaterialStubResource())
        }
    }

    /**
     * This linear scan returns the first statistic whose id equals the interview id, or null when
     * none matches.
     */
    private fun findInterview(
        id: Int,
        interviewStatistics: List<InterviewStatistic>
    ): InterviewStatistic? {
        for (statistic in interviewStatistics) {
            if (statistic.id == id)
                return statistic
        }
        return null
    }

    /**
     * Same first-match linear scan as findInterview, over test statistics; a null result makes
     * getMaterials skip the test.
     */
    private fun findTest(id: Int, testStatistics: List<TestStatistic>): TestStatistic? {
        for (statistic in testStatistics) {
            if (statistic.id == id)
                return statistic
        }
        return null
    }
}
