/*
 * Lists the employees of one material in a two-line platform list, with the name above a localized
 * status, and reports a failed load with a long notice.
 */
package com.elberex.myteam.screens.material_details

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.elberex.core.services.Notifier
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class MaterialDetailsView @Inject constructor() : AndroidView<MaterialDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_myteam_material_details

    /** Each row: the employee's name and their status in the material. */
    fun showEmployees(rows: List<Pair<String, String?>>) {
        // Each call sets a new adapter, replacing any rows shown before.
        root.findViewById<ListView>(R.id.list).adapter =
            object : ArrayAdapter<Pair<String, String?>>(context, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
                // The base adapter first fills text1 with the pair's toString; both lines are then
                // overwritten from the row itself.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    super.getView(position, convertView, parent).apply {
                        findViewById<TextView>(android.R.id.text1).text = rows[position].first
                        findViewById<TextView>(android.R.id.text2).text = statusText(rows[position].second)
                    }
            }
    }

    /**
     * Maps the server status to text; null or any value other than the three listed reads as not
     * started.
     */
    private fun statusText(status: String?) = context.getString(when (status) {
        "success" -> R.string.myteam_passed_course_status_text
        "fail" -> R.string.myteam_failed_course_status_text
        "in_progress" -> R.string.myteam_in_progress_status_text
        else -> R.string.common_not_started_text
    })

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }
}
