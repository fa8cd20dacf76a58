/*
 * Builds a contact-us screen from the support settings in the configuration manager. When the view
 * is created, it checks each setting and tells the view to show or hide the matching contact row.
 * Each time the screen is shown, it logs into Intercom as an unidentified user and sets the unread
 * badge from the message count. Each click handler first sends an analytics event. It then hands
 * off to a launcher, the router or the Intercom provider, rereading the setting at click time.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class SupportPresenter @Inject constructor(
        @IsTablet val isTablet: Boolean,
) : Presenter<BaseRouter, SupportView, SupportInteractor, ScreenArguments>() {

    /**
     * These dependencies are fetched from the application assembly while the presenter is being
     * constructed, so each type must already be registered there by then.
     */
    val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    val emailAppLauncher: EmailAppLauncher = BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java)
    val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)

    /**
     * This runs on every show, not only on creation, so the badge is refreshed each time the sheet
     * reappears.
     */
    override fun showed() {
        super.showed()
        intercomActionsProvider.loginUnidentified()
        // Only a count above zero shows the badge; a count of zero or below hides it.
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0) {
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {
        super.viewCreated()

        // The phone value is passed on so that the view can display it; an empty value removes the
        // whole row.
        if (StringUtils.isEmpty(configurationManager.support.phone)) {
            view.hidePhoneNumber()
        } else {
            view.showPhoneNumber(configurationManager.support.phone)
        }

        if (StringUtils.isEmpty(configurationManager.support.mail)) {
            view.hideEmail()
        } else {
            view.showEmail(configurationManager.support.mail)
        }

        // The view only toggles the FAQ row here, because the link itself is read later in
        // onFaqClick.
        if (StringUtils.isEmpty(configurationManager.support.faq)) {
            view.hideFaq()
        } else {
            view.showFaq()
        }

        // The support chat needs both the Intercom key and app id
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

        // Nothing to show under the additional label
        if (configurationManager.support.telegram.isNullOrEmpty() && configurationManager.support.faq.isNullOrEmpty()) {
            // There is no matching show call, so when either telegram or faq is set the label
            // keeps the visibility it has in the layout.
            view.hideAdditional()
        }
    }

    fun onEmailClick(subject: String) {
        analyticService.sendContactSupportByMailEvent()
        // The subject is a localized string supplied by the view; the true flag is passed through
        // to the launcher unchanged.
        emailAppLauncher.start(subject, true)
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        // Hidden rows get no clicks, so this only runs after viewCreated has found the faq value
        // non-empty.
        router.openLink(configurationManager.support.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        router.makeCall(configurationManager.support.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick() {
        analyticService.sendSupportChatOpenEvent()
        // This is reachable only when both the Intercom key and the app id were present at view
        // creation.
        intercomActionsProvider.startIntercomChat()
    }
}
