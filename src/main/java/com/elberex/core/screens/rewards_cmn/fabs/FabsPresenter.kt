/*
 * Drives the manager's award grid. It loads the employee's badges when the view is created, and
 * turns a tile tap into an award or revoke prompt depending on whether the badge is held. The
 * chosen action runs, then the grid reloads. Network work runs on the IO dispatcher inside a
 * main-thread scope that destroy cancels, and any failure other than cancellation shows the
 * no-network notice.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.profile.WidgetClick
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
 * A manager awards a badge to an employee (with a comment) or revokes one the employee holds.
 */
class FabsPresenter @Inject constructor() :
    Presenter<BaseRouter, FabsView, FabsInteractor, FabsArg>(), WidgetClick, CoroutineScope {

    /**
     * With SupervisorJob, a failure in one launched coroutine does not cancel the others.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        load()
    }

    private fun load() {
        launch {
            view.fadeInProgress()
            try {
                // fabType is the employee id, following FabsArg.
                view.showBadges(withContext(Dispatchers.IO) { interactor.getRewards(arguments.fabType) })
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled coroutine ends instead of being
                // reported as a network error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showNoNetwork()
            }
            // Runs after both success and a handled failure; a rethrown cancellation skips it.
            view.fadeOutProgress()
        }
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        val reward = arg as? Reward ?: return
        // A held badge offers revoking and any other badge offers awarding.
        if (reward.isAwarded) view.askRevoke(reward) else view.askAssign(reward)
    }

    /**
     * The comment is trimmed before it is sent, so a comment of only spaces goes out as an empty
     * string.
     */
    fun onAssign(reward: Reward, comment: String) = act { interactor.assign(reward, arguments.fabType, comment.trim()) }

    fun onRevoke(reward: Reward) = act { interactor.revoke(reward) }

    private fun act(action: suspend () -> Unit) {
        launch {
            view.fadeInProgress()
            try {
                withContext(Dispatchers.IO) { action() }
                // The success notice and the reload happen only when the action did not throw.
                view.showDone()
                // load returns at once and launches the reload as a separate coroutine on the same
                // scope.
                load()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showNoNetwork()
            }
            view.fadeOutProgress()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels every coroutine launched by load and act.
        coroutineContext.cancel()
    }
}
