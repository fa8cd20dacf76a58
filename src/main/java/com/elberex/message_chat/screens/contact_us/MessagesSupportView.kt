/*
 * Renders the contact-support screen and forwards taps to MessagesSupportPresenter. It inflates
 * its layout, looks up each row lazily from the root view, and in bindView wires each row's click
 * to the matching presenter handler. The presenter then calls the show and hide methods to decide
 * which rows stay visible.
 */
package com.elberex.message_chat.screens.contact_us

import android.view.View
import android.widget.TextView
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView

class MessagesSupportView : AndroidView<MessagesSupportPresenter>() {

    /**
     * These lazy lookups need root to be inflated, so they must not be read before the layout
     * exists.
     */
    private val phoneText: TextView by lazy { root.findViewById<TextView>(R.id.phone_text) }
    private val phoneField: View by lazy { root.findViewById<View>(R.id.phone_field) }
    private val supportChatField: View by lazy { root.findViewById<View>(R.id.support_chat_field) }
    private val supportMailField: View by lazy { root.findViewById<View>(R.id.support_mail_field) }
    private val faqField: View by lazy { root.findViewById<View>(R.id.faq_field) }
    private val telegramField: View by lazy { root.findViewById<View>(R.id.telegram_field) }
    private val unreadedMessagesIndicator: View by lazy { root.findViewById<View>(R.id.unreaded_messages_indicator) }
    private val additionalLabel: View by lazy { root.findViewById<View>(R.id.additional_label) }
    private val lastDate: TextView by lazy { root.findViewById<TextView>(R.id.last_date) }

    override fun getTitle(): String {
        return context.getString(com.elberex.core.R.string.common_contact_us_text)
    }

    override fun getLayoutId(): Int {
        return R.layout.support_contacts_layout
    }

    /**
     * The listeners only call the presenter; the presenter decides whether a row is visible at
     * all.
     */
    override fun bindView(view: View) {
        phoneField.setOnClickListener { presenter.onCallClick() }
        supportChatField.setOnClickListener { presenter.onSupportChatClick() }
        supportMailField.setOnClickListener { presenter.onEmailClick() }
        faqField.setOnClickListener { presenter.onFaqClick() }
        // The Telegram subject is read from the core string resources at tap time and passed as
        // the message subject.
        telegramField.setOnClickListener{ presenter.onTelegramClick(subject = root.resources.getString(com.elberex.core.R.string.common_support_telegram_text)) }
    }

    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number text is set before the row is made visible, so it never appears with empty text.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail() {
        supportMailField.visibility = View.VISIBLE
    }

    fun hideLastDate() {
        lastDate.visibility = View.GONE
    }

    /**
     * The presenter builds this text in full; the view only displays it.
     */
    fun showLastDate(text: String) {
        lastDate.text = text
        lastDate.visibility = View.VISIBLE
    }

    fun hideFaq() {
        faqField.visibility = View.GONE
    }

    fun showFaq() {
        faqField.visibility = View.VISIBLE
    }

    fun hideTelegram() {
        telegramField.visibility = View.GONE
    }

    fun showTelegram() {
        telegramField.visibility = View.VISIBLE
    }

    fun showSupportChat() {
        supportChatField.visibility = View.VISIBLE
    }

    fun hideSupportChat() {
        supportChatField.visibility = View.GONE
    }

    fun showUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.VISIBLE
    }

    fun hideUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.GONE
    }

    /**
     * This label has no matching show method here, so it keeps its layout visibility unless this
     * is called.
     */
    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }
}
