/*
 * Controls a multi-page form. It loads the sections from the server when none were passed in,
 * shows the current page, submits its answers, and then routes to the next page or out of the
 * flow. The sections and the current page live in FormsArguments, which the router passes on to
 * the next screen. Dropdown choices made on a separate screen come back through
 * FormDropDownRepository and are written into the page's questions when this screen is shown
 * again.
 */
package com.elberex.authorization.screens.form

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.beans.FormSectionDto
import com.elberex.authorization.screens.form_dropdown.FormDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.MainThread
import com.elberex.screens.types.base.presenter.Presenter
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Scheduler
import javax.inject.Inject

internal class FormPresenter @Inject constructor(
        private val verificationStorage: UserVerificationStorage,
        @MainThread private val mainThread: Scheduler
) : Presenter<AuthRouter, FormAndroidView, FormInteractor, FormsArguments>() {

    private val selectionRepository = BaseApp.getApplication().assembly.getInstance(
            FormDropDownRepository::class.java
    )

    override fun viewCreated() {
        super.viewCreated()
        // Selections from an earlier visit are cleared each time this screen's view is created,
        // before any are read back in showed.
        selectionRepository.clear()

        // When sections were passed in, the page is shown at once; otherwise showed fetches them.
        if (arguments.sections.isNotEmpty()) {
            setDataSection(arguments.getSectionPage())
        }
    }

    override fun showed() {
        super.showed()
        // With no sections yet, the form is fetched. A failure or an error response shows a notice
        // and leaves through onBackPressed.
        if (arguments.sections.isEmpty()) {
            addDisposable(
                    interactor.getForm()
                            .observeOn(mainThread)
                            .doOnSubscribe { view.fadeInProgress() }
                            .doFinally { view.fadeOutProgress() }
                            .subscribe { response, throwable ->
                                if (throwable != null) {
                                    view.showNetworkError()
                                    onBackPressed()
                                } else if (response.isError) {
                                    view.showInputError()
                                    onBackPressed()
                                } else {
                                    val sections = response.success.sections
                                    // Null sections leave the layout hidden.
                                    if (sections != null) {
                                        arguments.sections = sections
                                        setDataSection(arguments.getSectionPage())
                                    }
                                }
                            }
            )
        } else {
            // On return from the dropdown screen, each question whose id has a stored selection
            // takes the first selected value, and then all rows are rebound.
            val selectedItems = selectionRepository.fetch()
            arguments.getSectionPage().questions
                    .filter { selectedItems.containsKey(it.id) }
                    .forEach { it.value = selectedItems[it.id]?.firstOrNull() }
            view.refreshAll()
        }
    }

    fun onSendClick(items: List<FormQuestionDto>) {
        addDisposable(
                interactor.sendForm(items)
                        .observeOn(mainThread)
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe { response, throwable ->
                            if (throwable != null) {
                                showError(throwable)
                            } else if (response.isError) {
                                view.showInputError()
                                // Field errors are shown in addition to the general input notice,
                                // but only when the server sent a log.
                                if (response.error.log != null) {
                                    view.showFieldErrors(response.error.log)
                                }
                            } else {
                                // For example, with three sections, pages 0 and 1 open the next
                                // page and page 2 ends the flow.
                                if (arguments.page < arguments.sections.size - 1) {
                                    router.nextFormScreen(arguments.sections, arguments.page + 1)
                                } else {
                                    verificationStorage.remove("form")
                                    router.goToSplashOrVerification()
                                }
                            }
                        }
        )
    }

    private fun showError(throwable: Throwable) {
        // HTTP 405 is shown as module unavailable; every other failure is reported as a network
        // error.
        if (throwable is HttpException && throwable.code() == 405) {
            view.showModuleAccessError()
        } else {
            view.showNetworkError()
        }
    }

    fun onBackPressed() {
        router.goBackAndStartLogin()
    }

    fun onValuesChanged(allFilled: Boolean) {
        if (allFilled) {
            view.enableSendButton()
        } else {
            view.disableSendButton()
        }
    }

    private fun setDataSection(section: FormSectionDto) {
        val items = section.questions
        view.setData(items)
        view.showLayout()
    }

    fun onDropDownClick(item: FormQuestionDto) {
        view.hideKeyboard()
        // The dropdown screen is opened only when online; otherwise a network notice is shown.
        if (interactor.isOnline()) {
            router.startFormDropDownSelectScreen(item.id, item.name)
        } else {
            view.showNetworkError()
        }
    }
}
