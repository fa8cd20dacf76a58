/*
 * Reloads the material name and its interactions on each show, both on IO, then passes them to the
 * view. Clicks on locked rows show a dialog. Other clicks route by type string to the video,
 * choice or "dnd" screen with an empty completion callback. Loads still running are cancelled on
 * destroy.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The interactions of a video; read again whenever shown, so the ones just done show their result.
 */
class InteractionsPresenter @Inject constructor() :
    Presenter<LearnAndroidRouter, InteractionsAndroidView, InteractionsInteractor, MaterialArguments>(), CoroutineScope {

    /**
     * View calls run on Main; child coroutines are cancelled in destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun showed() {
        super.showed()
        launch {
            // The title is set from its own IO call before the list is fetched.
            val name = withContext(Dispatchers.IO) { interactor.getMaterialName(arguments.id) }
            view.setTitle(name)
            view.setItems(withContext(Dispatchers.IO) { interactor.getInteractions(arguments.trainingId, arguments.id, arguments.isAvailable) })
        }
    }

    fun onItemClick(item: ComponentData) {
        if (item.contains(IsLockComponent)) {
            view.showInteractionIsLockedDialog()
            return
        }
        // A row without an id is ignored.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // Missing or unknown types match no branch and do nothing.
        when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "video" -> router.startInteractionVideo(id) {}
            "mcq", "select_image" -> router.startTestMcqScreen(id) {}
            "dnd" -> router.startTestDndScreen(id) {}
        }
    }

    override fun destroy() {
        // Cancels running loads so they never reach a destroyed view; the scope itself stays
        // usable.
        coroutineContext.cancelChildren()
        super.destroy()
    }
}
