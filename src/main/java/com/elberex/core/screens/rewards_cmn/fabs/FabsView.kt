/*
 * Android side of the manager's award screen. It shows a three-column grid of badge tiles that
 * routes taps to FabsPresenter through RewardsAdapter, plus the dialogs and notices the presenter
 * calls for. Awarding asks for a comment in a text field, and revoking asks for confirmation. Only
 * the positive button reaches the presenter; cancel just closes the dialog.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class FabsView @Inject constructor() : AndroidView<FabsPresenter>() {

    /**
     * Set in bindView; calling showBadges before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RewardsAdapter<FabsPresenter>

    override fun getLayoutId(): Int = R.layout.screen_rewards

    override fun getTitle(): String = context.getString(R.string.common_badges_award_title)

    override fun bindView(view: View) {
        adapter = RewardsAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = GridLayoutManager(context, 3)
            // this@FabsView is needed because inside apply the bare name adapter refers to the
            // RecyclerView's own property.
            adapter = this@FabsView.adapter
        }
    }

    fun showBadges(badges: List<ComponentData>) {
        adapter.showBadges(badges)
    }

    fun askAssign(reward: Reward) {
        // A new field is made for each dialog, and its text is read only when the award button is
        // pressed. An empty comment is still sent.
        val comment = EditText(context).apply { setHint(R.string.common_badge_comment_hint) }
        AlertDialog.Builder(context)
            .setTitle(reward.name)
            .setView(comment)
            .setPositiveButton(R.string.common_badge_award_button) { _, _ -> presenter.onAssign(reward, comment.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun askRevoke(reward: Reward) {
        AlertDialog.Builder(context)
            .setTitle(reward.name)
            .setMessage(R.string.common_badge_revoke_question)
            .setPositiveButton(R.string.common_badge_revoke_button) { _, _ -> presenter.onRevoke(reward) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showDone() {
        // The notice attaches to the screen's root view and uses the long duration, as
        // showNoNetwork does.
        Notifier.notify(root, R.string.common_badge_saved_text, Notifier.Length.LONG)
    }

    fun showNoNetwork() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
