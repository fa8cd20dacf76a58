/*
 * Sends fixed user-action names for the messages, news and contact-us screens to an
 * AnalyticTracker. Each method takes no arguments and forwards one constant action name, so
 * callers only choose which method to call.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

@Singleton
class MessagesAnalyticService {

    /**
     * Resolved once when the service is built, so the application assembly must already be able to
     * supply an AnalyticTracker by then.
     */
    private val tracker: AnalyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    /**
     * Expression-bodied senders return whatever sendAction returns, while sendImageShowEvent has a
     * block body and returns Unit.
     */
    fun sendNotificationsViewOpenEvent() =
        tracker.sendAction("messages_notifications_view_btn")

    fun sendImageShowEvent() {
        tracker.sendAction("messages_show_img_btn")
    }

    // News

    fun sendNewsTabOpenEvent() =
        tracker.sendAction("news_tab_open_btn")

    fun sendNewsItemExpandEvent() =
        tracker.sendAction("news_item_expand_btn")

    fun sendNewsItemCollapseEvent() =
        tracker.sendAction("news_item_collapse_btn")

    fun sendNewsImageShowEvent() =
        tracker.sendAction("news_show_img_btn")

    fun sendNewsSurveyAnswerClickEvent() =
        tracker.sendAction("news_survey_answer_btn")

    fun sendNewsDocOpenEvent() =
        tracker.sendAction("news_doc_open_btn")

    fun sendNewsDocDownloadEvent() =
        tracker.sendAction("news_doc_download_btn")

    /**
     * User and manager deletions of a document go under different names: this one is
     * news_doc_delete_btn, the manager one is news_delete_doc_btn.
     */
    fun sendNewsDocDeleteByUserEvent() =
        tracker.sendAction("news_doc_delete_btn")

    fun sendNewsCreateEvent() =
        tracker.sendAction("news_create_btn")

    fun sendNewsImageAddEvent() =
        tracker.sendAction("news_add_img_btn")

    fun sendNewsSurveyAddEvent() =
        tracker.sendAction("news_add_survey_btn")

    fun sendNewsDocAddEvent() =
        tracker.sendAction("news_add_doc_btn")

    fun sendNewsImageDeleteEvent() =
        tracker.sendAction("news_delete_img_btn")

    fun sendNewsSurveyDeleteEvent() =
        tracker.sendAction("news_delete_survey_btn")

    fun sendNewsDocDeleteByManagerEvent() =
        tracker.sendAction("news_delete_doc_btn")

    fun sendNewsPublishEvent() =
        tracker.sendAction("news_publish_btn")

    fun sendNewsEditEvent() =
        tracker.sendAction("news_edit_btn")

    fun sendNewsChangesSaveEvent() =
        tracker.sendAction("news_save_changes_btn")

    /**
     * The like, view-comments and send-comment actions carry the news_ prefix even though their
     * method names omit it.
     */
    fun sendLikeClickEvent() =
        tracker.sendAction("news_like_btn")

    fun sendViewCommentsClickEvent() =
        tracker.sendAction("news_view_comments_btn")

    fun sendCommentSendClickEvent() =
        tracker.sendAction("news_send_comment_btn")

    // Contact Us

    fun sendSendMessageContactUsClickEvent() =
        tracker.sendAction("messages_contact_us_send_btn")
}
