/*
 * Bottom sheet for the contact-us screen. bindView finds each contact row in the inflated layout
 * and wires its click to the matching presenter handler. For mail and telegram it also passes a
 * localized subject string. The presenter then drives the show and hide methods, which switch rows
 * between VISIBLE and GONE; the phone and email methods also set the row text first.
 */
package com.elberex.core.screens.contact_support

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import javax.inject.Inject

class SupportView @Inject constructor(
        @IsTablet val isTablet: Boolean,
) : BottomSheetView<SupportPresenter>() {
    /**
     * These are lateinit and assigned only in bindView, so any show or hide call made before
     * bindView throws.
     */
    private lateinit var phoneField: View
    private lateinit var phoneText: TextView
    private lateinit var supportChatField: View
    private lateinit var supportMail: TextView
    private lateinit var supportMailField: View
    private lateinit var faqField: View
    private lateinit var additionalLabel: View
    private lateinit var unreadedMessagesIndicator: View
    private lateinit var telegramField: View


    override fun bindView(view: View) {
        phoneField = view.findViewById(R.id.phone_field)
        phoneText = view.findViewById(R.id.phone_text)
        supportChatField = view.findViewById(R.id.support_chat_field)
        supportMailField = view.findViewById(R.id.support_mail_field)
        supportMail = view.findViewById(R.id.support_mail_text)
        faqField = view.findViewById(R.id.faq_field)
        additionalLabel = view.findViewById(R.id.additional_label)
        unreadedMessagesIndicator = view.findViewById(R.id.unreaded_messages_indicator)
        telegramField = view.findViewById(R.id.telegram_field)

        phoneField.setOnClickListener {
            presenter.onCallClick()
        }

        supportChatField.setOnClickListener {
            presenter.onSupportChatClick()
        }

        supportMailField.setOnClickListener {
            // The subject is looked up from resources on each click, not once at bind time.
            presenter.onEmailClick(root.resources.getString(R.string.common_support_email_text))
        }

        faqField.setOnClickListener {
            presenter.onFaqClick()
        }

        telegramField.setOnClickListener {
            presenter.onTelegramClick(root.resources.getString(R.string.common_support_telegram_text))
        }
    }

    override fun getLayoutId() = R.layout.screen_support

    override fun isTransparent(): Boolean = true

    /**
     * This is a getter, so the title is reread from resources on every access.
     */
    override val titleBottomSheet: String get() = context.getString(R.string.common_contact_us_text)

    fun hidePhoneNumber() {
        // GONE, unlike INVISIBLE, frees the row's space, so the sheet closes up around the rows
        // that remain.
        phoneField.visibility = View.GONE
    }

    fun showPhoneNumber(phone: String) {
        // The text is set before the row becomes visible, so an old number is never shown.
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail(email: String) {
        supportMail.text = email
        supportMailField.visibility = View.VISIBLE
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
     * This has no show counterpart; the label stays visible unless the presenter hides it.
     */
    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }
}
