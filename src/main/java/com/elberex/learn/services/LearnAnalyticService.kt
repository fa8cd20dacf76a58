/*
 * Sends analytics for the learning module through a shared AnalyticTracker. The content-start
 * methods all lead into three private sendContentAction overloads. These build bracketed "[id]
 * name" texts, pass them through cutInRangeIfNeeded with the tracker's eventValueRange, and send
 * one "started_learning_content" action with content_name, parent_object_name and content_type
 * attributes. The other public methods each send one named action with no attributes. The tracker
 * is looked up once, when the object is built, so the application must exist before the first
 * instance is created.
 */
package com.elberex.learn.services

import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

/**
 * Marked singleton for injection, yet the tracker is not injected; init takes it from the
 * application's assembly.
 */
@Singleton
class LearnAnalyticService {

    /**
     * Set once in init and used by every send method; its eventValueRange is the range passed with
     * each formatted attribute text.
     */
    private val tracker: AnalyticTracker

    /**
     * Runs on construction, so BaseApp.getApplication() must already return the running
     * application at this point.
     */
    init {
        val application = BaseApp.getApplication()
        tracker = application.assembly.getInstance(AnalyticTracker::class.java)
    }

    /**
     * Holds two groups of constants: action names sent as bare events, and the lj_ values sent as
     * the content_type attribute.
     */
    companion object LearnAnalytic{
        const val LEARN_MODULE_OPEN = "learn_module_open"
        const val CLICK_SEARCH_BTN = "learn_search_btn"
        const val CLICK_TAG_BTN = "learn_tag_btn"
        const val OPEN_LEARN_COURSE = "learn_course_open_btn"
        const val DOWNLOAD_COURSE = "learn_downloads_btn"
        const val OPEN_LINK = "learn_course_url_open"
        const val OPEN_COURSE_DOCUMENT = "learn_course_document_open"
        const val START_VIDEO = "learn_course_video_start_btn"
        const val CHANGE_QUALITY = "learn_video_quality_btn"
        const val CLICK_ADD_MENU = "learn_add_menu_btn"
        const val TEST_INSERT_START = "learn_test_insert_start_btn"
        const val VIDEO_INSERT_START = "learn_video_insert_start_btn"
        const val VIDEO_INSERT_SKIP = "learn_video_insert_skip_btn"
        const val START_TEST = "learn_test_start_btn"
        const val COMPLETE_TEST = "learn_test_complete_btn"
        const val BREAK_TEST = "learn_test_break_btn"
        const val LEFT_TIME_TEST = "learn_test_time_left_btn"
        const val INTERRUPT_TEST = "learn_test_interrupt_btn"
        const val DETAILS_TEST = "learn_test_details_btn"
        const val OPEN_SCORM = "learn_scorm_button"
        const val OPEN_HTML = "learn_html_button"

        /**
         * Content type values, used only by the started_learning_content methods through
         * sendContentAction.
         */
        const val VIDEO = "lj_video"
        const val VIDEO_INTERACTION = "lj_video_interaction"
        const val PDF = "lj_pdf"
        const val LINK = "lj_link"
        const val SCORM = "lj_scorm"
        const val HTML = "lj_html"
        const val TEST = "lj_test"

    }

    //region Чтение контента

    fun sendVideoContentStartEvent(contentId: Int? , contentName: String? , parentId: Int? , parentName: String?){
        // Has both an id and a name, so it uses the five-parameter overload, giving content_name
        // such as "[12] Intro".
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO)
    }

    fun sendVideoInteractionStartEvent(contentId: Int? , contentName: String? , parentId: Int? , parentName: String?){
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO_INTERACTION)
    }

    /**
     * These types pass no content id, so content_name carries only the name.
     */
    fun sendPdfStartEvent(contentName: String?, parentId: Int?, parentName: String?){
        sendContentAction(contentName, parentId, parentName, PDF)
    }

    fun sendLinkStartEvent(contentName: String?, parentId: Int?, parentName: String?){
        sendContentAction(contentName, parentId, parentName, LINK)
    }

    fun sendScormStartEvent(contentName: String?, parentId: Int?, parentName: String?){
        sendContentAction(contentName, parentId, parentName, SCORM)
    }

    fun sendHtmlStartEvent(contentName: String?, parentId: Int?, parentName: String?){
        sendContentAction(contentName, parentId, parentName, HTML)
    }

    /**
     * Overloads the no-argument sendTestStartEvent below: this one reports
     * started_learning_content with type lj_test, while the other sends the learn_test_start_btn
     * action.
     */
    fun sendTestStartEvent(contentId: Int , parentId: Int? , parentName: String?){
        sendContentAction(contentId, parentId, parentName, TEST)
    }

    private fun sendContentAction(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?, type: String) {
        // String.format writes "null" for a null argument to %d or %s, so a missing id gives
        // "[null] Intro" instead of an exception, and a null name also appears as "null".
        val contentNameText = cutInRangeIfNeeded(String.format("[%d] %s", contentId, contentName), tracker.eventValueRange)
        // Every overload builds the parent text the same way, e.g. parentId 3 and parentName
        // "Course A" give "[3] Course A".
        val parentNameText = cutInRangeIfNeeded(String.format("[%d] %s", parentId, parentName), tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentNameText),
            Attribute("parent_object_name", parentNameText),
            Attribute("content_type", type)
        )
    }

    private fun sendContentAction(contentName: String?, parentId: Int?, parentName: String?, type: String) {
        // Formatting with %s only turns a null name into "null"; a non-null name reaches
        // cutInRangeIfNeeded as it is.
        val contentNameText = cutInRangeIfNeeded(String.format("%s", contentName), tracker.eventValueRange)
        val parentNameText = cutInRangeIfNeeded(String.format("[%d] %s", parentId, parentName), tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentNameText),
            Attribute("parent_object_name", parentNameText),
            Attribute("content_type", type)
        )
    }

    private fun sendContentAction(contentId: Int?, parentId: Int?, parentName: String?, type: String) {
        // Only the id is known here, so content_name is e.g. "[7]", with no name part.
        val contentNameText = cutInRangeIfNeeded(String.format("[%d]", contentId), tracker.eventValueRange)
        val parentNameText = cutInRangeIfNeeded(String.format("[%d] %s", parentId, parentName), tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentNameText),
            Attribute("parent_object_name", parentNameText),
            Attribute("content_type", type)
        )
    }

    /**
     * Each of these methods sends only the event name from the companion constants, with no
     * attributes.
     */
    fun sendLearnModuleOpenEvent(){tracker.sendAction(LEARN_MODULE_OPEN)}

    fun sendSearchBtnClickEvent(){tracker.sendAction(CLICK_SEARCH_BTN)}

    fun sendTagClickEvent(){tracker.sendAction(CLICK_TAG_BTN)}

    fun sendLearnCourseOpenEvent(){tracker.sendAction(OPEN_LEARN_COURSE)}

    fun sendCourseDownloadEvent(){tracker.sendAction(DOWNLOAD_COURSE)}

    fun sendLinkOpenEvent(){tracker.sendAction(OPEN_LINK)}

    fun sendCourseDocumentOpenEvent(){tracker.sendAction(OPEN_COURSE_DOCUMENT)}

    fun sendVideoStartEvent(){tracker.sendAction(START_VIDEO)}

    fun sendQualityChangeEvent(){tracker.sendAction(CHANGE_QUALITY)}

    fun sendAddMenuClickEvent(){tracker.sendAction(CLICK_ADD_MENU)}

    fun sendStartTestInsertEvent(){tracker.sendAction(TEST_INSERT_START)}

    fun sendStartVideoInsertEvent(){tracker.sendAction(VIDEO_INSERT_START)}

    fun sendVideoInsertSkipEvent(){tracker.sendAction(VIDEO_INSERT_SKIP)}

    /**
     * Differs from the parameterised sendTestStartEvent above: it sends the learn_test_start_btn
     * action, not started_learning_content.
     */
    fun sendTestStartEvent(){tracker.sendAction(START_TEST)}

    fun sendTestCompleteEvent(){tracker.sendAction(COMPLETE_TEST)}

    fun sendTestBreakEvent(){tracker.sendAction(BREAK_TEST)}

    fun sendTestLeftTimeEvent(){ tracker.sendAction(LEFT_TIME_TEST)}

    fun sendTestInterruptEvent(){tracker.sendAction(INTERRUPT_TEST)}

    fun sendTestDetailsClickEvent(){tracker.sendAction(DETAILS_TEST)}

    fun sendScormOpenEvent(){tracker.sendAction(OPEN_SCORM)}

    fun sendHtmlOpenEvent(){tracker.sendAction(OPEN_HTML)}

}
