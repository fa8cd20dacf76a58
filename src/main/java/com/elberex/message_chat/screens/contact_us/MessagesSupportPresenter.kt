/*
 * Drives the contact-support screen. When the view is created, it reads the support settings from
 * ConfigurationManager and the interactor's last contact date, then tells MessagesSupportView
 * which contact channels to show or hide. Each time the screen is shown, it refreshes the
 * unread-messages indicator from the Intercom provider. Click handlers called by the view first
 * log an analytics event, then hand off to the router, the Telegram launcher or the Intercom
 * provider. The presenter keeps no state of its own and reads the settings again on each call.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.MessagesModule
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class MessagesSupportPresenter : Presenter<MessagesChatAndroidRouter, MessagesSupportView, MessagesSupportInteractor, ScreenArguments>() {

    /**
     * Services are fetched from the application assembly when the presenter is constructed, so
     * they must already be registered by then.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * This check runs on every show rather than once, so the indicator can change after the user
     * returns from the chat.
     */
    override fun showed() {
        super.showed()
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0){
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    /**
     * Each channel is toggled separately from its own setting, so a missing value hides only that
     * row.
     */
    override fun viewCreated() {
        super.viewCreated()
        if (StringUtils.isEmpty(configurationManager.support.phone)) {
            view.hidePhoneNumber()
        } else {
            view.showPhoneNumber(configurationManager.support.phone)
        }

        if (StringUtils.isEmpty(configurationManager.support.mail)) {
            view.hideEmail()
        } else {
            view.showEmail()
        }

        // Zero means no contact has been recorded, so the date line is hidden instead of
        // formatted.
        if (interactor.lastContactDate == 0L) {
            view.hideLastDate()
        } else {
            // The text is the localized label, one space, then the relative date formatted with
            // the view's context.
            view.showLastDate(stringProvider.getLastDateText() + " " + timeHandler.getRelativeDateWithoutDay(view.context, interactor.lastContactDate))
        }

        if (StringUtils.isEmpty(configurationManager.support.faq)) {
            view.hideFaq()
        } else {
            view.showFaq()
        }

        // The chat row needs both the Intercom key and the app id; if either is null or empty, it
        // is hidden.
        if (configurationManager.support.intercomKey.isNullOrEmpty() || configurationManager.support.intercomAppId.isNullOrEmpty()) {
            view.hideSupportChat()
        } else {
            view.showSupportChat()
        }

        if (StringUtils.isEmpty(configurationManager.support.telegram)) {
            view.hideTelegram()
        } else {
            view.showTelegram()
        }

        // The additional-section label is hidden only when Telegram and FAQ are both absent, since
        // they are the two rows under it.
        if (configurationManager.support.telegram.isNullOrEmpty() && configurationManager.support.faq.isNullOrEmpty()) {
            view.hideAdditional()
        }
    }

    fun onEmailClick() {
        analyticService.sendContactSupportByMailEvent()
        router.startContactUsWriteScreen()
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        router.openLink(configurationManager.support.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        router.makeCall(configurationManager.support.phone)
    }

    /**
     * The subject comes from the view and is passed to the launcher unchanged, together with a
     * true flag.
     */
    fun onTelegramClick(subject: String){
        analyticService.sendTelegramOpenedEvent()
        telegramAppLauncher.start(subject, true)
    }

    /**
     * The change event is fired before the Intercom chat opens, on the UI thread, and is tagged
     * with the messages module id.
     */
    fun onSupportChatClick(){
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(MessagesModule.MODULE_ID))
        analyticService.sendSupportChatOpenEvent()
        intercomActionsProvider.startIntercomChat()
    }
}
