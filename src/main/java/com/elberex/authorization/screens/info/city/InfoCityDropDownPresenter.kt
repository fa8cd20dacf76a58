/*
 * Loads city items for the current query, marks the previously chosen one, and stores a new choice
 * when an item is tapped. Items are fetched on the IO dispatcher and handed to the view on Main,
 * inside a Job whose children destroy cancels. The chosen title lives in the shared
 * InfoCityDropDownRepository under key CITY, so reopening the screen shows it as selected; a tap
 * replaces the stored title and navigates back.
 */
package com.elberex.authorization.screens.info.city

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.select_screen.SelectListPresenter
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InfoCityDropDownPresenter : SelectListPresenter<InfoCityDropDownInteractor, InfoCityDropDownArguments>(),
    CoroutineScope {
    private val selectionRepository =
        BaseApp.getApplication().getAssembly().getInstance(InfoCityDropDownRepository::class.java)

    /**
     * Main dispatcher plus a Job owned by this presenter; destroy cancels only its children, so
     * any load still running stops with the screen.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        this.view.setTitle(this.arguments.title)
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                this@InfoCityDropDownPresenter.view.setItems(
                    updateSelection(withContext(Dispatchers.IO) {
                        return@withContext this@InfoCityDropDownPresenter.interactor.getItems(
                            this@InfoCityDropDownPresenter.query
                        )
                    })
                )
            } catch (error: Throwable) {
                error.printStackTrace()
                this@InfoCityDropDownPresenter.view.fadeOutProgress()
                // Cancellation is rethrown after the progress is hidden, so a destroyed screen
                // neither shows a network error nor reports a page error.
                if (error is CancellationException) throw error
                this@InfoCityDropDownPresenter.view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    internal fun updateSelection(items: List<ComponentData>): List<ComponentData> {
        // With nothing stored under CITY the list is returned untouched. Example: stored title A,
        // items titled A and B: only the A item gets IsSelectedComponent.
        val selectedIds = selectionRepository.fetch()[CITY] ?: return items
        val selectedData = items.filter {
            val title = (it.data[TitleComponent::class.java] as? TitleComponent)?.title
            selectedIds.contains(title)
        }
        // Items are marked in place, so the returned list is the same instance that was passed in.
        selectedData.forEach { it.plusAssign(IsSelectedComponent) }
        return items
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val component = item.data[TitleComponent::class.java] as? TitleComponent ?: return

        with(selectionRepository) {
            // Removing before adding leaves only the newly tapped title under CITY.
            remove(CITY)
            add(CITY, component.title ?: return)
        }
        router.back()
    }

    companion object {
        // Repository key under which the chosen city is stored
        private const val CITY = 1
    }
}
