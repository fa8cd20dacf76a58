/*
 * Loads the learning programs of the category in the screen arguments, narrowed by a chosen tag
 * and seven filter flags, and hands the rows to the view. When the screen is shown, showed copies
 * the filters from the arguments and reloads through onRefresh and onFilterApplied. Those build
 * the query for loadLearningProgram, whose result is flattened into rows, a title and a filter
 * icon state. Tag chips, the clear button and the filter dialog change selectedTag or
 * currentSelect and reload the same way, and the tag paths cancel any running request first.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter

class LearningProgramMorePresenter():
    ListPresenter<LearningProgramsRouter, LearningProgramMoreAndroidView, LearningProgramsInteractor, LearningProgramMoreScreenArguments>(),
    ChipListener,
    RowClickListener {

    /**
     * Taken from the first category title seen in a result, and not overwritten after that,
     * because it is only filled in while still empty.
     */
    private var title: String = ""

    private var selectedTag: String = ""

    private val analyticService: LearningProgramsAnalyitcService

    /**
     * Index 0 and index 1 are the sort flags, and indexes 2 to 6 are the statuses ASSIGNED,
     * IN_PROGRESS, ON_CHECKING, FAILURE and SUCCESS. Only indexes 1 to 6 change the query in
     * onFilterApplied.
     */
    private var currentSelect: BooleanArray = booleanArrayOf(true, false ,false, false, false, false, false)


    init {
        analyticService = (BaseApp.getApplication()).assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    }

    override fun onRefresh() {
        onFilterApplied()
    }


    /**
     * Passes the click on to RowClickListener's own implementation and adds nothing.
     */
    override fun onMoreClick(row: Int, categoryTitle: String) {
        super<RowClickListener>.onMoreClick(row, categoryTitle)
    }

    override fun onTagClick(tagData: ComponentData) {
        // The "more" chip opens the tag picker, and the picked tag only takes effect in its
        // callback. A plain tag chip uses its title at once, or an empty string if it has none.
        if((tagData.data.get(IsMoreComponent::class.java) as? IsMoreComponent) != null){
            router.startTagsScreen(arguments.categoryId){
                interactor.cancel()
                selectedTag = it
                showLearningProgram()
            }
        }else if((tagData.data.get(TagComponent::class.java) as? TagComponent) != null){
            interactor.cancel()
            selectedTag = (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
            showLearningProgram()
        }
    }

    override fun onClearFilterClick() {
        interactor.cancel()
        selectedTag = ""
        showLearningProgram()
    }

    override fun onContentItemClick(itemData: ComponentData) {
        val learningProgram = (itemData.data[ItemComponent::class.java] as? ItemComponent?)?.get() as LearningProgram?
        val statusMaterials = (itemData.data[StatusComponent::class.java] as? StatusComponent?)?.statusMaterials
        // The review is offered only when the user left feedback and, if statuses are known, one of them is a success
        var showReview = (learningProgram != null && learningProgram!!.isFeedbackAvaialable &&
                learningProgram.statistic?.hasUserFeedback ?: false) &&
                (statusMaterials == null || statusMaterials.any { it == StatusMaterial.SUCCESS })

        (itemData.data[IdComponent::class.java] as? IdComponent?)?.id?.let {
            router.startLearnProgramDetailsScreen(it)
        }
    }

    override fun showed() {
        super.showed()

        // The filter array is taken as it is from the arguments, and later onSelect calls change
        // currentSelect in place.
        currentSelect = arguments.filters

        onRefresh()
    }

    private fun showLearningProgram(){
        // Loads by category and tag with the current sort and status flags.
        onFilterApplied()
    }

    /**
     * The arguments are passed unchanged to the interactor as the query parts, such as ByCategory,
     * ByTag, ByStatus and ByRatingDecreasing.
     */
    private fun loadLearningProgram(vararg args: Any) {
        interactor.getLearningPrograms(
            MainThreadEmitBuilder<ComponentData>()
                .onSuccess { data, _ ->
                    val list = data.data[ListComponent::class.java] as? ListComponent?
                    if (list != null) {
                        setUpMenuFilter()
                        // Flattens the list one level: an entry that has its own ListComponent is
                        // replaced by its items. For example, [A holding [a1, a2] with title "X",
                        // B] becomes [a1, a2, B], and the title is set to "X".
                        view.setUpListData(list.items.orEmpty()
                            .flatMap {
                                ((it.data[ListComponent::class.java] as? ListComponent)?.let { innerList ->
                                    if (title.isEmpty()) {
                                        (it.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent?)?.let { title ->
                                            this@LearningProgramMorePresenter.title = title.title
                                        }
                                    }
                                    innerList.items ?: listOf(it)
                                } ?: listOf(it))
                            })
                        view.setTitle(title)
                    } else {
                        // A success whose payload has no ListComponent is treated like a failed
                        // request.
                        view.showConnectionError()
                    }
                }.onError {
                    view.showConnectionError()
                }.onCompleted {
                    // The progress indicator is hidden after both success and error.
                    view.fadeOutProgress()
                }.build(), *args
        )
    }

    override fun destroy() {
        interactor.cancel()
    }

    fun onFilterClick() {
        view.showFilterDialog(currentSelect)
    }

    fun onFilterApplied() {

        val newStatusList: ArrayList<StatusMaterial> = ArrayList()
        var isStatusSelected = false

        // Any status flag from index 2 up makes isStatusSelected true, which decides which of the
        // four query shapes is used.
        for (i in 2 until currentSelect.count()) {
            if (currentSelect[i]) isStatusSelected = true
        }

        if (currentSelect[2]) newStatusList.add(StatusMaterial.ASSIGNED)
        if (currentSelect[3]) newStatusList.add(StatusMaterial.IN_PROGRESS)
        if (currentSelect[4]) newStatusList.add(StatusMaterial.ON_CHECKING)
        if (currentSelect[5]) newStatusList.add(StatusMaterial.FAILURE)
        if (currentSelect[6]) newStatusList.add(StatusMaterial.SUCCESS)

        // Index 1 and isStatusSelected give four cases that exclude each other, so exactly one
        // load runs. For example, [true, false, true, false, false, false, true] gives [ASSIGNED,
        // SUCCESS] and a query by category, tag and status with no rating sort.
        if (currentSelect[1] && !isStatusSelected) {
            loadLearningProgram(
                ByCategory(arguments.categoryId), ByTag(selectedTag), ByRatingDecreasing
            )
        } else if (!currentSelect[1] && isStatusSelected) {
            loadLearningProgram(
                ByCategory(arguments.categoryId), ByTag(selectedTag), ByStatus(newStatusList)
            )
        }

        if (currentSelect[1] && isStatusSelected) {
            loadLearningProgram(
                ByCategory(arguments.categoryId), ByTag(selectedTag), ByRatingDecreasing, ByStatus(newStatusList)
            )
        }

        if (!currentSelect[1] && !isStatusSelected) {
            loadLearningProgram(
                ByCategory(arguments.categoryId), ByTag(selectedTag)
            )
        }
    }

    fun onSelect(position: Int, isSelected: Boolean) {
        currentSelect[position] = isSelected

        when (position) {
            // Index 0 and index 1 count as sort changes, and all other indexes count as status
            // changes.
            0, 1 -> analyticService.sendFiltersSortChangeEvent()
            else -> { analyticService.sendFiltersStatusChangeEvent() }
        }

    }

    /**
     * Ignores the receiver and returns true when filter is exactly the default flag set, which is
     * only index 0 set.
     */
    private fun BooleanArray.isFilterWasChanged(filter: BooleanArray): Boolean {
        val selectedItems = booleanArrayOf(true, false, false, false, false, false, false)
        return filter.contentEquals(selectedItems)
    }

    fun setUpMenuFilter() {
        // The default icon shows when the flags are at their default set, and the active icon
        // shows otherwise.
        if (currentSelect.isFilterWasChanged(currentSelect)) {
            view.setFilterDefault()
        } else {
            view.setFilterActivated()
        }
    }

}
