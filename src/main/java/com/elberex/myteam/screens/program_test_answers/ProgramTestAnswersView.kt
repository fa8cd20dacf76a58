/*
 * Android view for a program's test results, built on the program_details layout: bindView creates
 * the list adapter and wires the floating action button, and the presenter then fills the header,
 * counters, image, date and rows through the setters. User actions go back the other way, with
 * button taps and the sync menu item calling the presenter. setImage and setTime both change the
 * image's visibility, so whichever runs last decides whether the image is shown.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Image
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import kotlinx.android.synthetic.main.program_details.view.*

class ProgramTestAnswersView : AndroidView<ProgramTestAnswersPresenter>() {
    // Created only in bindView, so calling setData before the view is bound throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: ProgramTestAnswersAdapter
    override fun bindView(view: View) {
        adapter = ProgramTestAnswersAdapter()
        val recycler = view.findViewById<RecyclerView>(R.id.list)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)
        // The action button is shown and hidden by showFab and hideFab; each tap asks the
        // presenter to assign a reward.
        root.actions.setOnClickListener { presenter.onAssignRewardClick() }
    }

    override fun getLayoutId(): Int = R.layout.program_details

    // A null menu item gives a null itemId, which matches nothing here and goes to the base
    // handling.
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean =
        when (menuItem?.itemId) {
            R.id.sync -> {
                // Returning true marks the sync item as handled so the base class does not process
                // it as well.
                presenter.onRefreshClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }

    fun setTitleHeader(title: String) {
        root.title.text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showProgress(progress: String) {
        root.left_count.text = progress
    }

    // Failure and success recolor both the left counter and its caption, so the caption and the
    // color change together.
    fun showProgressFailed() {
        root.left_count.setTextColor(ContextCompat.getColor(context, R.color.wrong))
        root.left_text.setTextColor(ContextCompat.getColor(context, R.color.wrong))
        root.left_text.text = context.string(R.string.myteam_failed_course_status_text)
    }

    fun showProgressSuccess() {
        root.left_count.setTextColor(ContextCompat.getColor(context, R.color.correct))
        root.left_text.setTextColor(ContextCompat.getColor(context, R.color.correct))
        root.left_text.text = context.string(R.string.myteam_passed_course_status_text)
    }

    // The placeholder is set before the image so it shows while the image is loading or if loading
    // fails.
    fun setImage(image: Image) {
        root.image.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component))
        root.image.setImage(image)
        root.image.visibility = View.VISIBLE
    }

    fun setAttempts(attempts: String, attemptsText: String) {
        root.right_count.text = attempts
        root.right_text.text = attemptsText
    }

    // Showing the time hides the image, and a later setImage makes it visible again.
    fun setTime(time: String) {
        root.center_count.text = time
        root.center_count.visibility = View.VISIBLE
        root.center_text.text = context.getString(R.string.myteam_time_text)
        root.center_text.visibility = View.VISIBLE
        root.image.visibility = View.GONE
    }

    fun showNoNetworkToast() {
        Notifier.notify(
            this.root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showDate(date: String) {
        root.last_active_date.text = date
        root.last_active_date.visibility = View.VISIBLE
    }

    fun showFab() {
        root.actions.show()
    }

    fun hideFab() {
        root.actions.hide()
    }
}
