/*
 * Drives the login screen: it fills the form from the last saved account, enables the login button
 * only when both fields hold text, and on submit sends the login request off the main thread. A
 * successful result is stored, cached data is dropped when the profile id differs from the stored
 * previous id, and the router opens the license screen or the splash/verification flow. Work runs
 * in coroutines on the main dispatcher under a SupervisorJob whose children are cancelled in
 * destroy. Each time the screen is shown, both stored tokens are overwritten.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.AppEvent
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPresenter : Presenter<AuthRouter, LoginAndroidView, LoginInteractor, ScreenArguments>(),
    RestorePasswordCallback, CoroutineScope {

    /**
     * With a SupervisorJob, one failing launch does not cancel the scope; destroy cancels only the
     * children, so the job itself stays usable.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private val errorHandler =
        BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)

    private val appStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    private val eventBus =
        BaseApp.getApplication().assembly.getInstance(AndroidAppEventBus::class.java)

    /**
     * setCanShowPassword only ever raises this to true; only updateUserCredentials can lower it
     * again, to the inverse of the saved-password checkbox.
     */
    private var canShowPassword = false

    private val verificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    private val intercomActionsProvider =
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    override fun viewCreated() {
        super.viewCreated()
        updateUserCredentials()
    }

    override fun showed() {
        super.showed()
        intercomActionsProvider.loginUnidentified()
        appStore.setString("access-token", "")
        appStore.setString("refresh-token", "")
    }

    override fun hided() {
        view.hidePassword()
    }

    override fun destroy() {
        // Children are cancelled before super.destroy so an in-flight login cannot reach the view
        // or router after teardown.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    /**
     * The root warning is shown only when the box is being checked, never on unchecking.
     */
    fun onSavePassClick(isChecked: Boolean) {
        if (isChecked) {
            analyticService.sendPassSaveEvent()
            if (interactor.isRootEnabled) {
                view.showSecurityError()
            }
        }
    }

    fun onBack() {
        router.back()
    }

    fun setCanShowPassword(can: Boolean) {
        if (!canShowPassword()) {
            if (can) {
                canShowPassword = true
            }
        }
    }

    fun canShowPassword(): Boolean {
        return canShowPassword
    }

    /**
     * StringUtils.isEmpty is given nullable values here, so a null login or password counts as
     * empty and disables the button.
     */
    fun checkLoginButton(login: String?, password: String?) {
        if (!StringUtils.isEmpty(login) && !StringUtils.isEmpty(password)) {
            view.setButtonEnabled()
        } else {
            view.setButtonDisabled()
        }
    }

    /**
     * Login is checked first, so with both fields empty only the login error code is shown.
     */
    fun onButtonClick(login: String, password: String, checked: Boolean) {
        if (login.isEmpty()) {
            showError(50014)
        } else if (password.isEmpty()) {
            showError(50015)
        } else {
            processRequest(login, password, checked)
        }
    }

    /**
     * Progress is shown, and stored login data is cleared before the last login is saved, ahead of
     * the network call.
     */
    private fun processRequest(login: String, password: String, checked: Boolean) {
        view.fadeInProgress()
        interactor.clearLoginData()
        interactor.saveLastLogin(login)
        launch {
            try {
                val auth = withContext(Dispatchers.IO) {
                    interactor.loginRequest(login, password)
                }
                withContext(Dispatchers.IO) {

                    // The account is saved only on a non-error result; the password is kept only
                    // when the box is checked, otherwise null is passed.
                    if (!auth.isError &&
                        !StringUtils.isEmpty(login)
                    ) {
                        analyticService.sendAuthSuccessEvent()
                        interactor.saveAccount(
                            login,
                            if (checked) password else null,
                            checked
                        )
                    }
                }
                view.fadeOutProgress()

                if (auth.success != null) {
                    val profile: ProfileBean? = auth.success?.profile
                    if (profile == null) {
                        showError(auth.error.code)
                        return@launch
                    }
                    // A different user logged in: drop the cached data
                    if (appStore.getInt(
                            "SP_PREVIOUS_ID",
                            -1
                        ) != auth.success!!.profile.id
                    ) {
                        (BaseApp.getApplication()).appEventBus.fireEventOnUiThread(
                            CoreEvents.DataDrop() as AppEvent
                        )
                    }

                    if (interactor != null) {
                        interactor.saveLoginBean(auth.success!!)
                        intercomActionsProvider.updateUserCredentionals()
                    }
                    verificationStorage.set(profile.needToVerify)

                    // Only the value 1 opens the license screen; any other value goes to splash or
                    // verification.
                    if (auth.success!!.profile.needToAcceptLicense == 1) {
                        router.startLicenseScreen()
                    } else {
                        router.goToSplashOrVerification()
                    }

                    return@launch
                }

                // An error with code -1 skips the toast and falls through to the settings error
                // below.
                if (auth.isError) {
                    if (auth.error.code != -1) {
                        showError(auth.error.code)
                        return@launch
                    }
                }

                // This also fires when the result is not flagged as an error but carries code -1
                // and no success.
                if (auth.error.code == -1) {
                    view.showSettingsError()
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
                view.fadeOutProgress()
                // Progress is hidden first, then cancellation is rethrown so it still propagates;
                // any other exception shows a generic error code.
                if (ex is CancellationException) throw ex
                showError(50001)
            }
        }
    }

    /**
     * The code is turned into a localized string with a null context argument and 0 before being
     * toasted.
     */
    fun showError(code: Int) {
        val localizedMessage =
            errorHandler.getStringForErrorWithContext(code, null, 0)
        view.showToast(localizedMessage)
    }

    override fun passwordWasRestored() {
        updateUserCredentials()
    }

    fun startRestoreScreen() {
        interactor.clearLoginData()
        // The presenter passes itself as the callback, so passwordWasRestored reloads the stored
        // credentials into the form.
        router.startRestorePhoneScreen(this)
    }

    private fun updateUserCredentials() {
        val account = interactor.getLastAccount()
        canShowPassword = !account.isSavePasswordCheckBox
        // The third argument is true when the saved-password box is set, or when no password is
        // stored and the device is not rooted; with the box set, canShowPassword is false yet this
        // is true.
        view.setLoginPassword(
            account.login ?: "",
            account.password ?: "",
            (account.password == null && !interactor.isRootEnabled) || account.isSavePasswordCheckBox
        )
        checkLoginButton(account.login, account.password)
    }
}
