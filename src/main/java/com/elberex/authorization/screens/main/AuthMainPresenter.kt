/*
 * Drives the authorization start screen each time it is shown. It decides whether the registration
 * button is visible from the configuration settings, and whether the support control is visible
 * from the support configuration. When a support configuration is present, it then overwrites the
 * stored token keys. Button clicks from the view are forwarded to the matching router screens.
 */
package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AuthMainPresenter @Inject constructor(
    store: KeyValueStore,
    configuratorManager: ConfigurationManager,
    analyticService: AuthAnalyticService
) :
    Presenter<AuthRouter, AuthMainAndroidView, Interactor, ScreenArguments>() {

    private val store: KeyValueStore
    private val configuratorManager: ConfigurationManager
    private val analyticService: AuthAnalyticService

    /**
     * Registration visibility is always set first. When the support config is null, the method
     * returns early, so the token keys below are left as they were.
     */
    override fun showed() {
        if (isRegistrationAvailable) {
            view.showRegistrationButton()
        } else {
            view.hideRegistrationButton()
        }

        val support = configuratorManager.support
        if ((support == null)) {
            view.goneSupportLayout()
            return
        } else if (StringUtils.isEmpty(support.mail) && StringUtils.isEmpty(
                support.phone
            ) && StringUtils.isEmpty(support.faq)
        ) {
            // This branch runs only when mail, phone and faq are all empty. The control stays
            // visible only if both the intercom app id and the key are non-empty; an intercom id
            // without a key hides it.
            if (!support.intercomAppId.isNullOrEmpty() && !support.intercomKey.isNullOrEmpty()) {
                view.visibleSupportLayout()
            } else {
                view.goneSupportLayout()
            }
        } else {
            view.visibleSupportLayout()
        }
        // Overwrites the stored access and refresh token keys with empty strings whenever a
        // support config exists.
        store.setString("access-token", "")
        store.setString("refresh-token", "")
    }

    fun startRegistrationScreen() {
        router.startRegistrationScreen()
    }

    /**
     * This is true only when settings exist and is_registration_enabled parses as true.
     * parseBoolean ignores case, so "TRUE" counts, while a missing key or a value such as "yes"
     * gives false.
     */
    private val isRegistrationAvailable: Boolean
        get() {
            val settings: Map<String, String>? = configuratorManager.settings
            return settings != null && settings.get("is_registration_enabled")
                ?.let {
                    java.lang.Boolean.parseBoolean(
                        it
                    )
                } ?: false
        }

    fun startSupportChooser() {
        router.startSupportContactsScreen()
    }

    fun startLoginScreen() {
        router.startLoginScreen()
    }

    /**
     * Copies the injected constructor arguments into the private fields declared above.
     */
    init {
        this.store = store
        this.configuratorManager = configuratorManager
        this.analyticService = analyticService
    }
}
