/*
 * Screen view for score statistics: the presenter pushes user and total scores, for the whole
 * course and for the final test, into text fields and two arc diagrams, and shows or hides the
 * test and interaction blocks. Each widget is looked up from root on first use and then cached, so
 * these calls must come after the layout is inflated.
 */
package com.elberex.results.screens.learn_statistic_scores

import android.view.View
import android.widget.TextView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import com.elberex.results.view.widgets.diagrams.ArcDiagram

class LearnStatisticScoresAndroidView : StatisticCommonAndroidView<LearnStatisticScoresPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_learn_statistic_scores

    /**
     * Nothing is bound eagerly here; every widget is resolved lazily by the properties at the
     * bottom.
     */
    override fun bindView(view: View) = Unit

    fun setUserScores(userScores: Int) {
        scoresUser.text = userScores.toString()
    }

    fun setTotalScores(totalScores: Int) {
        scoresTotal.text = totalScores.toString()
    }

    fun setUserTestScores(userTestScores: Int) {
        scoresTestUser.text = userTestScores.toString()
    }

    fun setTotalTestScores(totalTestScores: Int) {
        scoresTestTotal.text = totalTestScores.toString()
    }

    /**
     * The Int scores are converted to Float, and build is called only after both values are set so
     * the diagram draws with the new max and current value.
     */
    fun setUpTotalDiagram(maxScores: Int, userScores: Int) {
        diagramTotal.setMaxValue(maxScores.toFloat())
        diagramTotal.setCurrentValue(userScores.toFloat())
        diagramTotal.build()
    }

    /**
     * Unlike the course totals, the test scores already arrive as Float.
     */
    fun setUpTestDiagram(testMaxScores: Float, testUserScores: Float) {
        diagramTest.setMaxValue(testMaxScores)
        diagramTest.setCurrentValue(testUserScores)
        diagramTest.build()
    }

    /**
     * GONE also frees the block's space in the layout, unlike INVISIBLE.
     */
    fun hideTestStatistic() {
        finalTestLayout.visibility = View.GONE
    }

    fun showTestStatistic() {
        finalTestLayout.visibility = View.VISIBLE
    }

    /**
     * The divider is hidden together with its block so no stray separator is left on screen.
     */
    fun hideInteractionScores() {
        interactionScoresLayout.visibility = View.GONE
        interactionScoresDivider.visibility = View.GONE
    }

    fun showInteractionScores() {
        interactionScoresLayout.visibility = View.VISIBLE
        interactionScoresDivider.visibility = View.VISIBLE
    }

    /**
     * The lazy delegate caches the first findViewById result, so each lookup runs once per view
     * instance.
     */
    private val scoresUser: TextView by lazy {
        root.findViewById(R.id.scores_user)
    }

    private val scoresTotal: TextView by lazy {
        root.findViewById(R.id.scores_total)
    }

    private val scoresTestUser: TextView by lazy {
        root.findViewById(R.id.scores_test_user)
    }

    private val scoresTestTotal: TextView by lazy {
        root.findViewById(R.id.scores_test_total)
    }

    private val finalTestLayout: View by lazy {
        root.findViewById(R.id.final_test_layout)
    }

    private val interactionScoresLayout: View by lazy {
        root.findViewById(R.id.interaction_scores_layout)
    }

    private val interactionScoresDivider: View by lazy {
        root.findViewById(R.id.interaction_scores_divider)
    }

    private val diagramTotal: ArcDiagram by lazy {
        root.findViewById<ArcDiagram>(R.id.diagram_total)
    }

    private val diagramTest: ArcDiagram by lazy {
        root.findViewById<ArcDiagram>(R.id.diagram_test)
    }
}
