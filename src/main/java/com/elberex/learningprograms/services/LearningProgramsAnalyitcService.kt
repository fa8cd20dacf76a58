/*
 * Records analytics for the learning programs section. Most methods send one fixed action name
 * through the AnalyticTracker. The content-start methods all go through sendContentAction, which
 * sends a single started_learning_content action with labelled attributes. Both helpers are taken
 * from the application's assembly when the service is built, so the application must already exist
 * at that point. A separate pair of methods times loading through TimeLogger under one shared key
 * and writes the elapsed milliseconds to the debug log instead of the tracker.
 */
package com.elberex.learningprograms.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class LearningProgramsAnalyitcService {

    /**
     * Resolved once per instance, and every send method in the class goes through this tracker.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    private val timeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

    /**
     * Apart from TIME_LEARNING_PROGRAMS, which is only used as a TimeLogger key, these strings are
     * the content_type values that the start-learning methods below pass on.
     */
    companion object ContentType {
        const val TIME_LEARNING_PROGRAMS = "lj"
        const val VIDEO = "lj_video"
        const val PDF = "lj_pdf"
        const val LINK = "lj_link"
        const val SCORM = "lj_scorm"
        const val TEST = "lj_test"
        const val HTML = "lj_html"
        const val VIDEO_INTERACTION = "lj_video_interaction"
    }

    /**
     * Each of these sends one action with no attributes, and the string literal is the event name,
     * so editing it changes what analytics receives.
     */
    fun sendModuleOpenEvent() = tracker.sendAction("lj_menu_btn")
    fun sendSearchClickEvent() = tracker.sendAction("lj_search_btn")
    fun sendTagClickEvent() = tracker.sendAction("lj_tag_btn")
    fun sendTagCancelEvent() = tracker.sendAction("lj_tag_cancel_btn")
    fun sendTagMoreClickEvent() = tracker.sendAction("lj_tag_more_btn")
    fun sendSearchTagClickEvent() = tracker.sendAction("lj_search_tag_btn")

    fun sendViewMoreClickEvent() = tracker.sendAction("lj_view_more_btn")

    fun sendProgramOpenEvent() = tracker.sendAction("lj_program_open_btn")
    fun sendProgramDownloadEvent() = tracker.sendAction("lj_download_btn")
    fun sendProgramDeleteEvent() = tracker.sendAction("lj_delete_btn")
    fun sendProgramDescriptionClickEvent() = tracker.sendAction("lj_description_btn")

    fun sendAlertOpenUnavailableMaterialEvent() =
        tracker.sendAction("lj_material_open_unavailable_alert")

    fun sendVideoOpenEvent() = tracker.sendAction("lj_video_open_btn")
    fun sendVideoPlayClickEvent() = tracker.sendAction("lj_video_play_btn")
    fun sendVideoQualityClickEvent() = tracker.sendAction("lj_video_quality_btn")
    fun sendPdfOpenEvent() = tracker.sendAction("lj_pdf_open_btn")
    fun sendPdfShareEvent() = tracker.sendAction("lj_pdf_share_btn")
    fun sendLinkOpenEvent() = tracker.sendAction("lj_link_open_btn")
    fun sendHtmlOpenEvent() = tracker.sendAction("lj_html_open_btn")
    fun sendScormOpenEvent() = tracker.sendAction("lj_scorm_open_btn")
    fun sendTestOpenEvent() = tracker.sendAction("lj_test_open_btn")
    fun sendTestIsCheckedAlertEvent() = tracker.sendAction("lj_test_is_checked_alert")
    fun sendTestDetailsClickEvent() = tracker.sendAction("lj_test_details_btn")
    fun sendTestCloseEvent() = tracker.sendAction("lj_test_close_btn")
    fun sendTestHardModeInterruptionEvent() =
        tracker.sendAction("lj_test_hard_mode_interruption")

    fun sendAssessmentsAndReviewsOpenEvent() = tracker.sendAction("lj_view_rating_btn")
    fun sendFiltersStatusChangeEvent() = tracker.sendAction("lj_filters_btn")
    fun sendFiltersSortChangeEvent() = tracker.sendAction("lj_sort_btn")
    fun sendNewRatingNoCommentEvent() = tracker.sendAction("lj_send_rating_no_comment_btn")
    fun sendNewRatingWithCommentEvent() = tracker.sendAction("lj_send_rating_with_comment_btn")
    fun sendChangeRatingEvent() = tracker.sendAction("lj_change_rating_btn")

    /**
     * Starts timing under TIME_LEARNING_PROGRAMS; checkpointMaterialsLoadEvent reads the same key,
     * so it is meant to be called after this.
     */
    fun startCategoriesLoadEvent() = timeLogger.startEvent(TIME_LEARNING_PROGRAMS)
    /**
     * Writes the checkpoint value only to the debug log tagged TIME LOGGER, with source naming
     * where the materials were loaded from; nothing reaches the tracker.
     */
    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d(
            "TIME LOGGER",
            "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LEARNING_PROGRAMS)} ms"
        )
    }

    /**
     * The start-learning methods differ only in the type constant they pass to sendContentAction
     * and in nullability; for example, this one requires a parentId and sendPdfStartEvent requires
     * a contentName.
     */
    fun sendVideoStartLearnEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, VIDEO)

    fun sendVideoStartLearnInteractionEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, VIDEO_INTERACTION)

    fun sendPdfStartEvent(
        contentId: Int?,
        contentName: String,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, PDF)

    fun sendLinkStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, LINK)

    fun sendScormStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, SCORM)

    fun sendHtmlStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, HTML)

    fun sendTestStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) = sendContentAction(contentId, contentName, parentId, parentName, TEST)

    /**
     * Builds the content label and the parent label, then sends both with the content type under
     * the single action name started_learning_content.
     */
    private fun sendContentAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?,
        type: String
    ) {
        // With contentId 12 and contentName "Intro" the label is "[12] Intro"; String.format
        // writes null arguments as the text null, so missing values give "[null] null".
        val participantLabel = String.format("[%d] %s", contentId, contentName)
        // The label is passed through cutInRangeIfNeeded with the tracker's eventValueRange before
        // being used as an attribute value, and the parent label below is handled the same way.
        val objectName = cutInRangeIfNeeded(
            participantLabel,
            tracker.eventValueRange
        )

        val parentLabel = String.format("[%d] %s", parentId, parentName)
        val parentObjectName = cutInRangeIfNeeded(parentLabel, tracker.eventValueRange)


        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", objectName),
            Attribute("parent_object_name", parentObjectName),
            Attribute("content_type", type)
        )
    }
}
