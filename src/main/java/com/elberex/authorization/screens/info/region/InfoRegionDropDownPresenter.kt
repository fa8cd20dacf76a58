/*
 * Drives the region picker. Each page load fetches and filters regions on the IO dispatcher, marks
 * the region stored in the region repository as selected, and hands the list to the view. Picking
 * an item replaces the stored region at key 0, clears the city selection and navigates back.
 * Pending loads are cancelled on destroy.
 */
package com.elberex.authorization.screens.info.region

import com.elberex.authorization.screens.info.city.InfoCityDropDownRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.select_screen.SelectListPresenter
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InfoRegionDropDownPresenter : SelectListPresenter<InfoRegionDropDownInteractor, InfoRegionDropDownArguments>(),
    CoroutineScope {
    private val selectionRegionRepository =
        BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownRepository::class.java)
    private val selectionCityRepository =
        BaseApp.getApplication().assembly.getInstance(InfoCityDropDownRepository::class.java)

    /**
     * Coroutines launched here run on the main dispatcher, so their view calls run on the UI
     * thread; destroy cancels them through this Job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()

        (view as SelectListView).setTitle(arguments.title)
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                val items = withContext(Dispatchers.IO) {
                    interactor.getItems(
                        query
                    )
                }
                (view as SelectListView).setItems(updateSelection(items))
            } catch (e: Throwable) {
                e.printStackTrace()
                (view as SelectListView).fadeOutProgress()
                // Cancellation is rethrown after the progress is hidden, so a closed screen gets
                // neither the network error nor the page error callback.
                if (e is CancellationException) throw e
                (view as SelectListView).showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    private fun updateSelection(items: List<ComponentData>): List<ComponentData> {

        // Items whose title is contained in the entry stored at key 0 are flagged as selected;
        // when nothing is stored, the items are returned unchanged.
        val selectedItems = selectionRegionRepository.fetch()[0]
        if (selectedItems != null) {

            val selectableItems = items.filter { component ->
                selectedItems.contains((component[TitleComponent::class.java] as? TitleComponent)?.title)
            }

            selectableItems.forEach {
                it += IsSelectedComponent
            }
        }

        return items
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {

        val component = item[TitleComponent::class.java] as? TitleComponent
        if (component != null) {
            selectionRegionRepository.apply {
                // Removing and then adding at key 0 keeps a single stored region. A null title
                // returns before the add, which leaves key 0 empty and skips both the city clear
                // and the navigation.
                remove(0)
                add(0, component.title ?: return)
            }
            selectionCityRepository.clear()
            router.back()
        }

    }
}
