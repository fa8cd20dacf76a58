/*
 * Reports sign-in steps to the analytics tracker, one fixed action name per method: password
 * recovery by email or phone, the save-password checkbox, and successful login or registration.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendRecoverPassByEmailEvent() = tracker.sendAction("auth_recover_pass_email")

    fun sendRecoverPassByPhoneEvent() = tracker.sendAction("auth_recover_pass_phone")

    fun sendPassSaveEvent() = tracker.sendAction("auth_pass_save_checkbox")

    fun sendAuthSuccessEvent() = tracker.sendAction("auth_login_success")

    fun sendRegisterSuccessEvent() = tracker.sendAction("auth_register_success")
}
