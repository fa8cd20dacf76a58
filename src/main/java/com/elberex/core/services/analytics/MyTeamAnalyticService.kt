/*
 * Reports actions on the team screens to the analytics tracker, one fixed action name per method.
 * The actions are opening the materials tab, tapping a material by kind (interview, event, test,
 * course, learning program), trying to open unavailable details, opening program or test details,
 * and using the user filter by form, group or search.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives one instance per injector, so all callers share the same tracker.
 */
@Singleton
class MyTeamAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendMaterialsTabOpenEvent() = tracker.sendAction("myteam_materials_tab_open")

    fun sendMaterialListMaterialInterviewClickEvent() = tracker.sendAction("myteam_materials_interview_click")

    fun sendMaterialListMaterialEventClickEvent() = tracker.sendAction("myteam_materials_event_click")

    fun sendMaterialListMaterialTestClickEvent() = tracker.sendAction("myteam_materials_test_click")

    fun sendMaterialListMaterialCourseClickEvent() = tracker.sendAction("myteam_materials_course_click")

    fun sendMaterialListMaterialLearningProgramClickEvent() = tracker.sendAction("myteam_materials_lj_click")

    fun sendDetailsUnavailableTryOpenEvent() = tracker.sendAction("myteam_details_unavailable_click")

    fun sendProgramDetailsOpenEvent() = tracker.sendAction("myteam_program_details_open")

    fun sendTestDetailsOpenEvent() = tracker.sendAction("myteam_test_details_open")

    fun sendUserFilterFormClickEvent() = tracker.sendAction("myteam_filter_form_click")

    fun sendUserFilterGroupClickEvent() = tracker.sendAction("myteam_filter_group_click")

    fun sendUserFilterSearchEvent() = tracker.sendAction("myteam_filter_search")
}
