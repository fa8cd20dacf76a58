/*
 * Draws what ReportsPresenter sends: a summary line above a two-line list, the info dialog and a
 * connection error notice, with the title taken from the presenter.
 */
package com.elberex.myteam.screens.reports

import android.view.MenuItem
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.services.Notifier
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/** A report: its summary line over its rows; the menu's info item explains it. */
class ReportsView @Inject constructor() : AndroidView<ReportsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_myteam_report

    override fun getTitle(): String = presenter.getTitle()

    override fun getMenuResourceId(): Int = R.menu.menu_myteam_report

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Any other menu item returns false, so it is left to other handlers.
        if (menuItem.itemId != R.id.action_info) return false
        presenter.onInfoClick()
        return true
    }

    fun showReport(summary: String, rows: List<Pair<String, String>>) {
        root.findViewById<TextView>(R.id.title).text = summary
        // Each row becomes a map with the keys "title" and "description", and SimpleAdapter puts
        // these keys into text1 and text2 of the platform's two-line item. For example,
        // ("Courses", "3 of 5") shows Courses above 3 of 5.
        root.findViewById<ListView>(R.id.list).adapter = SimpleAdapter(
            context, rows.map { mapOf("title" to it.first, "description" to it.second) },
            android.R.layout.simple_list_item_2, arrayOf("title", "description"), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
    }

    fun showInfo(title: String, description: String) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(description).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }
}
