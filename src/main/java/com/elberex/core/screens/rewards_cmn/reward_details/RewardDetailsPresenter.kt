/*
 * Runs a badge's details screen. A Reward passed in the arguments is drawn at once without a
 * description; the badge is then fetched by id for the given user and redrawn with its
 * description. A failed fetch reports an error only when nothing was drawn yet.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A badge's details: loaded from the server, where the description is; the badge the caller
 * passed is shown meanwhile.
 */
class RewardDetailsPresenter @Inject constructor() :
    Presenter<BaseRouter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        // With only an id, from the id-only constructor, nothing appears until the fetch returns.
        arguments.reward?.let { view.showReward(it, null) }
        launch {
            view.fadeInProgress()
            try {
                // When the arguments were built from a Reward, arguments.id equals that reward's
                // id.
                val (reward, description) = withContext(Dispatchers.IO) { interactor.getReward(arguments.id, arguments.userId) }
                view.showReward(reward, description)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                // If a passed badge is already on screen, it stays there and no notice is shown.
                if (arguments.reward == null) view.showNotLoaded()
            }
            view.fadeOutProgress()
        }
    }

    fun onCloseClick() {
        router.back()
    }

    override fun destroy() {
        super.destroy()
        // Cancels the fetch if the screen goes away first.
        coroutineContext.cancel()
    }
}
