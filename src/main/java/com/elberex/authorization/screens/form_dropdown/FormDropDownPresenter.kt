/*
 * Loads answer pages off the main thread and marks the ones already picked for this question. On a
 * click it stores the clicked title in the shared repository under the question id and goes back.
 * Coroutines run on the main dispatcher with their own job, whose children are cancelled when the
 * presenter is destroyed.
 */
package com.elberex.authorization.screens.form_dropdown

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

/**
 * The answers offered for a questionnaire question, page by page; the picked one is kept by question id.
 */
class FormDropDownPresenter : SelectListPresenter<FormDropDownInteractor, FormDropDownArguments>(), CoroutineScope {

    private val selectionRepository =
        BaseApp.getApplication().assembly.getInstance(FormDropDownRepository::class.java)

    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        view.setTitle(arguments.value)
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch {
            try {
                val items = withContext(Dispatchers.IO) { interactor.getItems(arguments.index, page, query) }
                val selected = selectionRepository.fetch()[arguments.index]
                if (selected != null) {
                    // Items whose title is in the stored selection get IsSelectedComponent; an
                    // item without a title is checked as null.
                    items.filter { selected.contains((it[TitleComponent::class.java] as? TitleComponent)?.title) }
                        .forEach { it += IsSelectedComponent }
                }
                // Page 1 replaces the list and any later page is appended; an empty page reports
                // true to the callback.
                if (page == 1) view.setItems(items) else view.addItems(items)
                onLoadCallback.onLoadPageFinished(items.isEmpty())
            } catch (e: Throwable) {
                e.printStackTrace()
                view.fadeOutProgress()
                // A cancellation, such as the one destroy causes, is rethrown after the progress
                // is hidden, so no network error is shown for it.
                if (e is CancellationException) throw e
                view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A clicked item without a title is ignored.
        val title = (item[TitleComponent::class.java] as? TitleComponent)?.title ?: return
        selectionRepository.apply {
            remove(arguments.index)
            add(arguments.index, title)
        }
        router.back()
    }
}
