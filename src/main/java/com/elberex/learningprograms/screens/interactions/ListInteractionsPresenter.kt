/*
 * Loads the interactions of one material whenever the screen is shown and hands them to the view.
 * Loading runs on the IO dispatcher inside a scope tied to the presenter. Taps on an item are
 * routed by the item's TypeStringComponent. Locked items and items without an id open nothing.
 * Loads still running are cancelled on destroy.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The interactions of a program video; reloaded whenever shown, so results of the ones just passed appear.
 */
class ListInteractionsPresenter :
    Presenter<LearningProgramsRouter, ListInteractionsAndroidView, ListInteractionsInteractor, ListInteractionsScreenArguments>(),
    CoroutineScope {

    /**
     * A SupervisorJob keeps one failed load from cancelling the scope, so later showed() calls can
     * still launch.
     */
    private val job = SupervisorJob()

    /**
     * Main is the dispatcher, so view.setData runs on the UI thread after the IO switch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun showed() {
        super.showed()
        launch {
            // Only the lookup runs on IO. Each showed() starts a new load, even while an earlier
            // one is still running.
            view.setData(withContext(Dispatchers.IO) { interactor.getInteractions(arguments.materialId) })
        }
    }

    fun onComponentClick(item: ComponentData) {
        // A locked item stops here, before its id or type is read.
        if (item.contains(IsLockComponent)) {
            view.showInteractionIsLockedDialog()
            return
        }
        // An item without an IdComponent is ignored.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // An unknown or missing type opens nothing.
        when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "video" -> router.startMaterialInteractionVideo(arguments.materialId, id)
            "mcq", "select_image" -> router.startMaterialInteractionMcq(arguments.materialId, id, true)
            "dnd" -> router.startMaterialInteractionDnd(arguments.materialId, id, true)
        }
    }

    override fun destroy() {
        super.destroy()
        // cancelChildren stops pending loads but leaves job itself active.
        job.cancelChildren()
    }
}
