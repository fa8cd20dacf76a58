/*
 * Runs the registration screen: it checks the login and password fields, turns the submit button
 * on or off, and sends the registration request off the main thread. On success it stores the
 * account, then opens the license screen or the splash/verification flow; on failure it shows an
 * error toast or a settings error. All work runs in the presenter's own main-dispatcher scope, and
 * destroy cancels that work before the base teardown runs. Progress fades in before each request
 * and fades out on every exit path, including exceptions.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.CoreEvents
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

class RegistrationPresenter : Presenter<AuthRouter, RegistrationView, RegistrationInteractor, ScreenArguments>(),
        CoroutineScope {

    /**
     * These collaborators come from the application assembly when the presenter is built, so the
     * app must be set up first.
     */
    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance( ErrorHandler::class.java)
    private val appStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val eventBus: AndroidAppEventBus = BaseApp.getApplication().assembly.getInstance(AndroidAppEventBus::class.java)
    private var canShowPassword = true
    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    /**
     * One SupervisorJob for the screen; coroutines launched from here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()


    override fun hided() {
        view.hidePassword()
    }

    override fun destroy() {
        // Cancels requests still running so they don't touch the view after destroy;
        // cancelChildren leaves the SupervisorJob itself active.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    fun onSavePassClick(isChecked: Boolean) {
        if (isChecked) {
            analyticService.sendPassSaveEvent()

            // The analytics event is sent on every check; the security error is added only when
            // the interactor reports a rooted device.
            if (interactor.isRootEnabled) {
                view.showSecurityError()
            }
        }
    }

    fun setCanShowPassword(can: Boolean) {
        // Only switches the flag on; a false argument leaves it as it is.
        if (!canShowPassword() && can) {
            canShowPassword = true
        }
    }

    fun canShowPassword(): Boolean {
        return canShowPassword
    }

    fun checkLoginButton(login: String?, password: String?) {
        // If either field is null or empty, the button is disabled; for example, a filled login
        // with a blank password disables it.
        if (!StringUtils.isEmpty(login)  &&  !StringUtils.isEmpty(password)) {
            view.setButtonEnabled()
        } else {
            view.setButtonDisabled()
        }
    }

    fun onButtonClick(login: String, password: String) {
        // Login is checked first, so when both fields are empty only 50014 is shown.
        if (login.isEmpty()) {
            showError(50014)
        } else if (password.isEmpty()) {
            showError(50015)
        } else {
            processRequest(login, password)
        }
    }

    private fun processRequest(login: String, password: String) {
        view.fadeInProgress()

        launch {
            try {
                // The network call runs on IO so the main thread stays free while the progress is
                // shown.
                val bean: LoginRequestBean = withContext(Dispatchers.IO) {interactor.suspendRegistrationRequest(login, password) }

                // The account is saved before progress hides and before routing, so the next
                // screen sees the stored login.
                withContext(Dispatchers.IO) {
                    if (!bean.isError) {

                        if (!StringUtils.isEmpty(login)) {
                            analyticService.sendRegisterSuccessEvent()
                            interactor.clearLoginData()
                            interactor.saveLastLogin(login)
                            interactor.saveAccount(login, password, true)
                        }
                    }
                }

                view.fadeOutProgress()

                if (bean.success != null) {
                    // A success with no profile falls back to a toast built from the bean's error
                    // code.
                    val profile = bean.success!!.profile ?: return@launch showError(bean.error.code)

                    // A stored id of -1 (absent) or 7 against a profile id of 9 fires DataDrop;
                    // the same id skips it.
                    if (appStore.getInt("SP_PREVIOUS_ID", -1) != profile.id) {
                        BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())

                    }
                    interactor?.saveLoginBean(bean.success!!)
                    verificationStorage.set(profile.needToVerify)
                    // A value of 1 routes to license acceptance; any other value goes to splash or
                    // verification.
                    if (bean.success!!.profile.needToAcceptLicense == 1) {
                        router.startLicenseScreen()
                    } else {
                        router.goToSplashOrVerification()
                    }
                } else if (bean.isError && bean.error.code != -1) {
                    showError(bean.error.code)
                } else if (bean.error.code == -1) {
                    view.showSettingsError()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                // Cancellation is rethrown after hiding progress so the coroutine still ends as
                // cancelled; any other exception shows 50001.
                if (e is CancellationException) throw e
                showError(50001)
            }
        }
    }

    private fun showError(errorCode: Int) {
        val error = errorHandler.getStringForErrorWithContext(errorCode, null, 0)
        view.showToast(error)
    }
}
