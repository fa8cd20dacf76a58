/*
 * Drives the More screen: every show, refresh, chip choice or filter reset goes through
 * showTrainings, which asks the interactor for trainings filtered by the screen's category and the
 * current selectedTag, then pushes the rows and the category title to the view on the main thread.
 * selectedTag is the only filter state kept here, and it persists between showed calls. Pending
 * loads are cancelled when the screen is hidden and before reloads started by a chip or a filter
 * reset. Clicking a training clears its new flag when needed and opens its details.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.repo.ByCategory
import com.elberex.learn.services.repo.ByTag
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

/**
 * Presenter обновляем данные и связываем вью с интеркатором
 */
class MorePresenter @Inject constructor(
    private val tracker: AnalyticTracker,
    private val eventBus: AppEventBus
)
    :
    ListPresenter<LearnAndroidRouter, MoreAndroidView, MoreInteractor, MoreScreenArguments>(),
    ChipListener, RowClickListener {

    /**
     * Sent as ByTag on every reload; it is set by chip clicks or the tags-screen callback, and
     * reset to empty by onClearFilterClick.
     */
    private var selectedTag: String = ""

    /**
     * Обработка клика на чипы
     */
    override fun onTagClick(tagData: ComponentData) {
        // A chip carrying IsMoreComponent opens the full tags screen instead of filtering; the
        // chosen tag comes back through the callback, which stores it and reloads.
        if (tagData.data[IsMoreComponent::class.java] is IsMoreComponent) {
            router.startTagsScreen(
                arguments.categoryId,
               { tag ->
                   selectedTag = tag
                   showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
               }
            )
        } else if (tagData.data[TagComponent::class.java] is TagComponent) {
            // Cancel the previous load before starting the filtered one.
            interactor.cancelRepository()
            val tagComponent = tagData.data[TagComponent::class.java] as? TagComponent
            // Falls back to empty if no tag title is found.
            selectedTag = tagComponent?.tagTitle ?: ""
            showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
        }
    }

    override fun hided() {
        super.hided()
        // Stop any pending load once the screen is hidden.
        interactor.cancelRepository()
    }

    /**
     * Сброс выбранных чипов
     */
    override fun onClearFilterClick() {
        interactor.cancelRepository()
        selectedTag = ""
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    override fun showed() {
        // Reload with the kept tag each time the screen is shown, then report the screen name to
        // analytics.
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
        tracker.sendScreenName("Учись_смотреть_еще")
    }

    override fun onRefresh() {
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    /**
     * Обновляем данные на экране, теги, тренинги
     */
    private fun showTrainings(vararg arg: Any) {
        // Every error is shown as a connection error, and completion does nothing here; arg is
        // passed as one array, which the interactor spreads into the repository call.
        interactor.getData(MainThreadEmitBuilder<List<ComponentData>>()
            .onSuccess { data, _ ->
                view.setUpListData(data)
                // The title is looked up again from the category id on each successful load.
                view.setTitle(interactor.getCategory(arguments.categoryId))
            }
            .onError { view.showConnectionError() }
            .onCompleted {}
            .build(), arg)
    }

    /**
     * Клик по тренингу
     *
     * Так-же убираем флаг о том, что тренинг новый
     */
    override fun onContentItemClick(itemData: ComponentData) {
        // Without an IdComponent, the click is ignored entirely.
        val trainingId = (itemData.data[IdComponent::class.java] as? IdComponent)?.id
        trainingId?.apply {
            val status = (itemData.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials
            // Only items whose status includes NEW clear the flag and fire UpdateDrawer; other
            // items go straight to details.
            if (status != null && status.contains(StatusMaterial.NEW)) {
                interactor.clearIsNew(this)
                eventBus.fireEvent(CoreEvents.UpdateDrawer())
            }

            // this is the training id from the apply block.
            router.startLearnDetailsScreen(this)
        }
    }
}
