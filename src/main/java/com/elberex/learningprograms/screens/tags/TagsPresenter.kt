/*
 * Lets the user pick a tag from one category and hands the chosen tag's title back to the caller.
 * On view creation it asks the interactor for learning programs of the argument's category with
 * OnlyTags, shows the returned list items, and fades out the progress when the request completes.
 * The interactor's pending request is cancelled when the presenter is destroyed and before a tag
 * click is handled, so a late result cannot reach the view.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class TagsPresenter @Inject constructor() : ListPresenter<LearningProgramsRouter, TagsView, LearningProgramsInteractor, TagsArgument>(),
        ChipListener,
        RowClickListener {

    override fun viewCreated() {
        super.viewCreated()

        // A success whose data has no ListComponent is shown as a connection error, the same as a
        // failed request.
        interactor.getLearningPrograms(
                MainThreadEmitBuilder<ComponentData>()
                .onSuccess { data, _ ->
                    (data.data[ListComponent::class.java] as? ListComponent)
                        ?.let { component -> view.showTags(component.items) }
                        ?: view.showConnectionError()
                }
                .onError { view.showConnectionError() }
                .onCompleted { view.fadeOutProgress() }
                .build(),
                ByCategory(arguments.categoryId),
                OnlyTags
        )
    }

    override fun destroy() {
        interactor.cancel()
        super.destroy()
    }

    override fun onTagClick(tagData: ComponentData) {
        interactor.cancel()
        // Clicks with no TagComponent, or with a null or empty title, do nothing, so the callback
        // and back navigation run only for a non-empty title.
        tagData.data[TagComponent::class.java]
            ?.let { data -> data as? TagComponent }
            ?.tagTitle
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                arguments.callback.invoke(it)
                router.back()
            }
    }

    fun onBackPressed() {
        router.back()
    }
}
