/*
 * Turns each report type into one request and maps the response to a summary line and titled rows.
 * Types 1, 7 and 8 each have their own request; every other type asks for materials passing, with
 * the material type looked up by number.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/** A report as its summary line and its rows (title, description). */
class ReportsInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val strings: MyTeamStringProvider
) : Interactor() {

    /**
     * Type 2, and any number missing from MATERIAL_TYPES, sends a null material type.
     */
    fun getReport(type: Int, managerId: Int?): Single<Pair<String, List<Pair<String, String>>>> = when (type) {
        // The summary is the total user count; the rows are an active header with its count, then
        // the active users, then the same for the inactive ones.
        1 -> api.getUserActivity(managerId).map { bean ->
            val report = bean.success
            // Days are whole days since the epoch-second timestamp, so 90000 seconds ago gives
            // 90000 / 86400 = 1. Users with no activity get the never-entered text.
            fun rows(users: List<UserActivityResponse.User>) = users.map { user ->
                user.name to (user.lastActive?.let { strings.getCountDaysAgo(((System.currentTimeMillis() / 1000 - it) / DAY).toInt()) }
                    ?: strings.getDontEnterUser())
            }
            strings.getCountUsers(report.active.size + report.inactive.size) to
                listOf(strings.getActiveUsers() to strings.getCountUsers(report.active.size)) + rows(report.active) +
                listOf(strings.getNotActiveUsers() to strings.getCountUsers(report.inactive.size)) + rows(report.inactive)
        }
        7 -> api.getAveragePassing(managerId).map { bean ->
            strings.getAveragePercent(bean.success.percent.toString()) to
                bean.success.tests.map { it.name to strings.getAveragePercent(it.percent.toString()) }
        }
        8 -> api.getTeamResults(managerId).map { bean ->
            val users = bean.success.users
            // The summary sums maximum scores and scores over all users; each row shows one user's
            // pair.
            strings.getTeamResultValue(users.sumOf { it.maxScores }, users.sumOf { it.scores }) to
                users.map { it.name to strings.getTeamResultValue(it.maxScores, it.scores) }
        }
        else -> api.getMaterialsPassing(managerId, MATERIAL_TYPES[type]).map { bean ->
            val report = bean.success
            // Percent of the total, rounded down: 3 passed of 8 gives 300 / 8 = 37; a zero total
            // gives 0.
            fun percent(count: Int) = (if (report.total == 0) 0 else count * 100 / report.total).toString()
            countText(type, report.materials) to listOf(
                strings.getPassedTitle() to strings.getPassedMaterials(percent(report.passed)),
                strings.getFailedTitle() to strings.getFailedMaterials(percent(report.failed)),
                strings.getNotStartedTitle() to strings.getNotStartedMaterials(percent(report.notStarted))
            )
        }
    }

    /**
     * Picks the count text by type; type 2 and any unlisted type use the general material text.
     */
    private fun countText(type: Int, count: Int) = when (type) {
        3 -> strings.getCourseText(count)
        4 -> strings.getTestText(count)
        5 -> strings.getSurveyText(count)
        6 -> strings.getLearningProgramText(count)
        else -> strings.getMaterialText(count)
    }

    companion object {
        private const val DAY = 24 * 3600L
        private val MATERIAL_TYPES = mapOf(3 to "trainings", 4 to "tests", 5 to "interviews", 6 to "learning_programs")
    }
}
