/*
 * Binds every widget into the same item_profile_widget card: a title and a content container.
 * onBindViewHolder empties the container and refills it by testing the widget's data type in a
 * fixed order. Every tap on a title, row or button ends in a call on the shared presenter, mostly
 * onWidgetClick with the widget key or a literal type. Assigning widgets rebinds the whole list.
 */
package com.elberex.core.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ResultType
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.MyTeamData
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList

/**
 * The dashboard's widgets as cards: the title opens the widget's section; badges, the month's
 * focus, key-value rows (phones and e-mails can be tapped) and the personal-data request show
 * their content; a result row opens the results of its kind, a team member the member's card.
 */
class WidgetsAdapter(private val presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    RecyclerView.Adapter<WidgetsAdapter.WidgetHolder>() {

    /**
     * Every assignment rebinds all cards through notifyDataSetChanged; there are no finer item
     * notifications.
     */
    var widgets: List<Widget> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = widgets.size

    /**
     * All cards use one layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetHolder =
        WidgetHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_widget, parent, false))

    override fun onBindViewHolder(holder: WidgetHolder, position: Int) {
        val widget = widgets[position]
        val title = holder.itemView.findViewById<TextView>(R.id.title)
        title.text = widget.title
        title.setOnClickListener { presenter.onWidgetClick(widget.key, null, null, null) }
        val body = holder.itemView.findViewById<LinearLayout>(R.id.content)
        // Cards are recycled, so the views left from the previous widget must be removed before
        // this one's are added.
        body.removeAllViews()
        val data = widget.data
        // Order matters. The two typed WidgetList branches test only the first element, so the
        // key-value branch has to come last to catch any other list; an empty list also reaches it
        // and adds nothing. Data that matches no branch leaves only the title.
        when {
            // Two horizontal lists: categories first, then badges, both wired to the presenter.
            data is RewardDataComponent -> {
                body.addView(horizontalList(body, RewardCategoriesAdapter(presenter).apply { showCategories(data.categories) }))
                body.addView(horizontalList(body, RewardsAdapter(presenter).apply { showBadges(data.rewards) }))
            }
            data is PersonalDataStatus -> {
                data.comment?.let { body.addView(text(body, it)) }
                val open = Button(body.context)
                // When isAvailable is 1, the button shows the fill text and the click carries
                // widget.id. Any other value shows the title text and sends a null id. The status
                // object is passed in both cases.
                open.setText(if (data.isAvailable == 1) R.string.common_personal_data_fill_button else R.string.common_personal_data_title)
                open.setOnClickListener {
                    presenter.onWidgetClick("personal_data", if (data.isAvailable == 1) widget.id else null, data, null)
                }
                body.addView(open)
            }
            // Only the first element decides this branch, and filterIsInstance then drops items of
            // other types: for [MonthFocus, KeyValue] the KeyValue is not shown.
            data is WidgetList<*> && data.firstOrNull() is MonthFocus -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = MonthFocusAdapter(presenter.moduleDescriptionProvider, presenter)
                adapter.items = WidgetList(data.filterIsInstance<MonthFocus>())
                body.addView(horizontalList(body, adapter))
            }
            // One coloured line per user with first and last name joined by a space; a tap sends
            // the widget key and that user's id.
            data is MyTeamData -> data.users.forEach { user ->
                body.addView(text(body, "${user.firstname} ${user.lastname}").also { line ->
                    clickable(line) { presenter.onWidgetClick(widget.key, user.id, null, null) }
                })
            }
            // Each row opens results through a ResultType mapped from its type string rather than
            // through an id.
            data is WidgetList<*> && data.firstOrNull() is ResultData -> data.filterIsInstance<ResultData>().forEach { row ->
                body.addView(text(body, resultText(body, row)).also { line ->
                    clickable(line) { presenter.onWidgetClick(widget.key, null, resultType(row.type), null) }
                })
            }
            data is WidgetList<*> -> data.filterIsInstance<KeyValue>().forEach { row ->
                val line = text(body, "${row.key}: ${row.value}")
                // Only colorId 1 or 5 makes the row a phone link and 2 or 4 an e-mail link; other
                // ids stay plain text. The row value is what gets dialled or mailed.
                when (row.colorId) {
                    1, 5 -> clickable(line) { presenter.onPhoneClick(row.value) }
                    2, 4 -> clickable(line) { presenter.onEmailClick(row.value) }
                }
                body.addView(line)
            }
        }
    }

    private fun resultText(parent: ViewGroup, row: ResultData): String {
        // Unknown types fall back to the all-materials label. For example, a tests row with
        // success 3 and total 5 formats as (tests label, 3, 5).
        val kind = when (row.type) {
            ResultData.trainings -> R.string.myresults_courses_filter_text
            ResultData.tests -> R.string.myresults_tests_filter_text
            ResultData.interviews -> R.string.myresults_surveys_filter_text
            ResultData.learningPrograms -> R.string.myresults_learning_journeys_filter_text
            else -> R.string.myteam_reports_progress_all_materials_text
        }
        return parent.context.getString(R.string.common_profile_results_row_text,
            parent.context.getString(kind), row.amount.success, row.amount.total)
    }

    /**
     * Any unlisted type maps to ResultType.None, and that value is still sent to the presenter.
     */
    private fun resultType(type: String) = when (type) {
        ResultData.trainings -> ResultType.Training
        ResultData.tests -> ResultType.Test
        ResultData.interviews -> ResultType.Survey
        ResultData.learningPrograms -> ResultType.LearningPrograms
        else -> ResultType.None
    }

    private fun clickable(line: TextView, click: () -> Unit) {
        // Clickable lines are coloured appointed; since every tap handler is attached here, colour
        // and click always go together.
        line.setTextColor(ContextCompat.getColor(line.context, R.color.appointed))
        line.setOnClickListener { click() }
    }

    private fun text(parent: ViewGroup, value: String) = TextView(parent.context).apply {
        text = value
        // setPadding takes raw pixels, so this is 8 px above and below, not dp.
        setPadding(0, 8, 0, 8)
    }

    private fun horizontalList(parent: ViewGroup, adapter: RecyclerView.Adapter<*>) = RecyclerView(parent.context).apply {
        // Each call builds a new nested RecyclerView, so rebinding a card replaces its nested
        // lists instead of reusing them.
        layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        this.adapter = adapter
    }

    /**
     * A bare holder; onBindViewHolder looks up the views again on every bind.
     */
    class WidgetHolder(view: View) : RecyclerView.ViewHolder(view)
}
