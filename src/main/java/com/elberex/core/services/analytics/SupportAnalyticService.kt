/*
 * Reports how the user reaches support, by mail, FAQ, hotline call, Telegram or chat, sending one
 * fixed action name per method through the analytics tracker.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SupportAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendContactSupportByMailEvent() = tracker.sendAction("support_mail_click")

    fun sendClickFaqEvent() = tracker.sendAction("support_faq_click")

    fun sendHotLineCallEvent() = tracker.sendAction("support_hotline_call")

    fun sendTelegramOpenedEvent() = tracker.sendAction("support_telegram_open")

    fun sendSupportChatOpenEvent() = tracker.sendAction("support_chat_open")
}
