/*
 * Fills a linear layout with one inflated row per interaction and rebuilds it on every setItems
 * call. A row's title shows the score once a statistic exists, and its button reads locked or
 * open. Either way the click goes to the presenter, which decides whether to open the interaction
 * or show the locked dialog.
 */
package com.elberex.learn.screens.materials

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learn.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The interactions of a video, each with its result and a button to open it.
 */
class InteractionsAndroidView @Inject constructor() : AndroidView<InteractionsPresenter>() {

    override fun getLayoutId() = R.layout.screen_learn_interactions

    fun setItems(items: List<ComponentData>) {
        val list = root.findViewById<LinearLayout>(R.id.items)
        // Clearing first keeps repeated calls, one each time the screen is shown, from duplicating
        // rows.
        list.removeAllViews()
        items.forEach { item ->
            val row = View.inflate(context, R.layout.item_learn_row, null) as LinearLayout
            // A missing title becomes empty and missing points become 0.
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
            val points = (item.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            row.findViewById<TextView>(R.id.title).text =
                if (item.contains(HasStatisticComponent)) context.getString(R.string.learn_interaction_done_text, title, points) else title
            row.addView(Button(context).apply {
                setText(if (item.contains(IsLockComponent)) R.string.learn_locked_button else R.string.learn_open_button)
                // The button stays clickable when locked; the presenter checks IsLockComponent and
                // shows the dialog.
                setOnClickListener { presenter.onItemClick(item) }
            })
            list.addView(row)
        }
    }

    fun showInteractionIsLockedDialog() {
        // A plain message whose OK button only closes it.
        AlertDialog.Builder(context)
            .setMessage(R.string.learn_course_no_access_complete_previous_part_error_text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
