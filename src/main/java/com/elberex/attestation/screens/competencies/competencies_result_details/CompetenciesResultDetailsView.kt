/*
 * Lists a competency result's skills as plain text rows, one TextView per score, in the order the
 * list is given.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.attestation.data.dto.competencies.CompetencyScoreDTO
import com.elberex.core.string
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class CompetenciesResultDetailsView @Inject constructor() : AndroidView<CompetenciesResultDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_attestation_competency_skills

    override fun getTitle(): String = context.string(R.string.competency_skills_title)

    fun setSkills(skills: List<CompetencyScoreDTO>) {
        val list = root.findViewById<LinearLayout>(R.id.skills)
        // Clearing first keeps repeated calls from stacking old rows under the new ones.
        list.removeAllViews()
        // Each row formats the skill's name and percent through one string resource.
        skills.forEach { list.addView(TextView(context).apply { text = context.string(R.string.competency_skill_text, it.name, it.percent) }) }
    }
}
