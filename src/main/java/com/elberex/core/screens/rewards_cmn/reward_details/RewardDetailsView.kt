/*
 * Fills the badge details layout from a Reward and an optional description. showReward may run
 * twice: first with the passed badge and a null description, then with the loaded badge. Each call
 * sets every field and every visibility again, so nothing from the first draw lingers.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.Reward
import com.elberex.core.data.api.Image
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class RewardDetailsView @Inject constructor(private val imageHelper: ImageHelper) : AndroidView<RewardDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_reward_details

    override fun getTitle(): String = context.getString(R.string.common_badge_title)

    override fun bindView(view: View) {
        // The close button leaves through the presenter's router.back.
        view.findViewById<View>(R.id.close).setOnClickListener { presenter.onCloseClick() }
    }

    fun showReward(reward: Reward, description: String?) {
        imageHelper.displayImage(root.findViewById<ImageView>(R.id.image), Image(reward.icon), ImageOptions(Image.Size.ORIGIN))
        // Badges that are not awarded are dimmed to 40 percent opacity.
        root.findViewById<ImageView>(R.id.image).alpha = if (reward.isAwarded) 1f else 0.4f
        root.findViewById<TextView>(R.id.title).text = reward.name
        root.findViewById<TextView>(R.id.category).apply {
            text = reward.categoryName
            // The category is hidden when its name is empty or when the Reward sets hideCategory.
            visibility = if (reward.categoryName.isEmpty() || reward.hideCategory) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.score).text =
            resources().getQuantityString(R.plurals.common_scores_text, reward.scores, reward.scores)
        root.findViewById<TextView>(R.id.status).setText(
            if (reward.isAwarded) R.string.common_badge_awarded_text else R.string.common_badge_not_awarded_text
        )
        root.findViewById<TextView>(R.id.description).apply {
            text = description
            // A null or empty description hides the field, as happens on the first draw of a
            // passed badge.
            visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.comment).apply {
            text = reward.comment
            // The comment row shows only when the Reward carries a non-empty comment.
            visibility = if (reward.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun resources() = context.resources

    fun showNotLoaded() {
        // Shown only when there was no passed badge to fall back on.
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
