/*
 * Draws a competency result whose parts the presenter switches one by one. Visibility helpers
 * switch views between visible and gone. Text setters fill the attempts, percent, description and
 * user line. Skill lists are rebuilt as one text row per skill. bindView ties each button to a
 * presenter method. Beyond that the view keeps no state, and each call looks its view up again in
 * root.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.attestation.data.dto.competencies.CompetencyScoreDTO
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class CompetenciesResultView @Inject constructor() : AndroidView<CompetenciesResultPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_competency_result

    override fun bindView(view: View) {
        super.bindView(view)
        // One map from view id to presenter action binds all seven buttons. If an id is not found
        // in the layout, findViewById returns null and the binding throws.
        mapOf<Int, () -> Unit>(
            R.id.see_all to presenter::onSeeAllCompetenciesClick,
            R.id.send_statistic to presenter::onRefreshStatisticClick,
            R.id.details to presenter::onDetailAnswersClick,
            R.id.see_best to presenter::onSeeBestCompetenciesClick,
            R.id.see_worst to presenter::onSeeWorstCompetenciesClick,
            R.id.again to presenter::onAgainClick,
            R.id.exit to presenter::onBackPressed
        ).forEach { (id, action) -> view.findViewById<View>(id).setOnClickListener { action() } }
    }

    private fun text(id: Int): TextView = root.findViewById(id)

    private fun show(id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden part takes no room in the layout.
        root.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showContent() = show(R.id.content, true)

    fun showSendStatistic() = show(R.id.send_statistic, true)

    fun hideSendStatistic() = show(R.id.send_statistic, false)

    fun showAgain() = show(R.id.again, true)

    fun hideAgain() = show(R.id.again, false)

    fun showDetails() = show(R.id.details, true)

    fun hideDetails() = show(R.id.details, false)

    fun showSeeAll() = show(R.id.see_all, true)

    fun hideSeeAll() = show(R.id.see_all, false)

    /**
     * Only hides the text; setPercentResult makes it visible again.
     */
    fun hidePassedText() = show(R.id.passed_text, false)

    fun showNoAttempts() {
        text(R.id.attempts).setText(R.string.competency_no_attempts_text)
    }

    fun setAttempts(attempts: Int) {
        // The count picks the plural form and also fills the format argument, so 1 and 5 can read
        // differently.
        text(R.id.attempts).text = context.quantityString(R.plurals.competency_attempts_left, attempts, attempts)
    }

    fun setPercentResult(percent: Int) {
        // Visibility is set first, so the percent shows even after hidePassedText.
        show(R.id.passed_text, true)
        text(R.id.passed_text).text = context.string(R.string.tests_result_percent_text, percent)
    }

    fun showDescriptionText(text: String) {
        // Made visible on every call, which undoes an earlier hideDescriptionText.
        show(R.id.description, true)
        text(R.id.description).text = text
    }

    fun hideDescriptionText() = show(R.id.description, false)

    fun setBestCompetencies(skills: List<CompetencyScoreDTO>) = setSkills(R.id.best, skills)

    fun setWorstCompetencies(skills: List<CompetencyScoreDTO>) = setSkills(R.id.worst, skills)

    fun setUserInfo(userId: Int, time: String) {
        text(R.id.user_info).text = context.string(R.string.competency_user_info_text, userId, time)
    }

    fun showNoNetworkToast() {
        // A long notification shown against the root view.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    private fun setSkills(id: Int, skills: List<CompetencyScoreDTO>) {
        val list = root.findViewById<LinearLayout>(id)
        // Old rows are cleared first, so a repeated call replaces the list instead of adding to
        // it. An empty list leaves it blank.
        list.removeAllViews()
        skills.forEach { list.addView(TextView(context).apply { text = context.string(R.string.competency_skill_text, it.name, it.percent) }) }
    }
}
