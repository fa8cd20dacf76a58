/*
 * The Android view for a learning program's statistic: name and image, start and report dates, a
 * percentage arc, a line of material counts, and points. The presenter calls the setters after
 * binding, and a tap on the navigation view goes back to the presenter.
 */
package com.elberex.results.screens.program_statistic

import android.view.View
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.view.widgets.diagrams.ArcDiagram
import com.elberex.screens.android.screen.base.AndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class ProgramStatisticView @Inject constructor(
    private val moduleDescription: ResultsModuleDescription
) : AndroidView<ProgramStatisticPresenter>() {

    override fun getLayoutId() = R.layout.screen_program_statistic

    override fun getTitle(): String = moduleDescription.title

    override fun bindView(root: View) {
        super.bindView(root)
        root.findViewById<View>(R.id.nav_training).setOnClickListener { presenter.onGoToProgramClick() }
    }

    /**
     * Looks the view up on every call rather than caching it.
     */
    private fun text(id: Int) = root.findViewById<TextView>(id)

    fun setProgram(name: String, image: Image?) {
        text(R.id.materialName).text = name
        root.findViewById<ElberexImageView>(R.id.image).setImage(image)
    }

    fun setDates(start: Long, end: Long) {
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // Takes seconds; zero or a negative value shows the no-date hint. Example: 86400 gives
        // 02.01.1970 in a UTC time zone.
        fun date(seconds: Long) =
            if (seconds > 0) format.format(Date(seconds * 1000)) else context.getString(R.string.myresults_stat_report_no_date_hint_text)
        text(R.id.start_date).text = date(start)
        text(R.id.report_date).text = date(end)
    }

    fun setProgress(percent: Int) {
        text(R.id.program_progress).text = context.getString(R.string.myresults_program_progress_text, percent)
        root.findViewById<ArcDiagram>(R.id.diagram_total).apply {
            // The maximum is 100, so the percent maps straight onto the arc; build applies the
            // values.
            setMaxValue(100)
            setCurrentValue(percent)
            build()
        }
    }

    fun setMaterials(passed: Int, failed: Int, checking: Int, total: Int) {
        // The format gets, in order, passed, total, failed and checking.
        text(R.id.materials).text = context.getString(R.string.myresults_program_materials_text, passed, total, failed, checking)
    }

    fun setPoints(earned: Int, max: Int) {
        text(R.id.scores_user).text = earned.toString()
        text(R.id.scores_total).text = max.toString()
    }
}
