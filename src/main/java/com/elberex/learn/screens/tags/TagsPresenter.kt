/*
 * Loads the category's tags on the IO dispatcher once the view exists, shows each one as a chip
 * and then fades out the progress. A tap passes the chip's title to the argument's callback and
 * goes back. Destroy cancels a load that is still running, so it does not go on to a destroyed
 * view.
 */
package com.elberex.learn.screens.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The tag picker: a tap on a tag hands it to the screen that opened the picker and goes back.
 */
class TagsPresenter @Inject constructor() : ListPresenter<LearnAndroidRouter, TagsView, TagsInteractor, TagsArgument>(),
    ChipListener, CoroutineScope {

    /**
     * Destroy cancels only the children of this job.
     */
    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            val tags = withContext(Dispatchers.IO) { interactor.getTags(arguments.categoryId) }
            view.showTags(tags.map { ComponentData(TagComponent(it)) })
            view.fadeOutProgress()
        }
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onTagClick(tagData: ComponentData) {
        // A chip without a TagComponent is ignored, with no callback and no navigation.
        val tag = (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: return
        arguments.callback(tag)
        router.back()
    }
}
