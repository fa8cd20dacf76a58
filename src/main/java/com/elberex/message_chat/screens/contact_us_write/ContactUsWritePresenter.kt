/*
 * Drives the contact-us compose screen. When shown, it restores a draft subject and message from
 * ContactUsStore. Input is validated before it is sent through the interactor, and on hide the
 * trimmed draft is saved unless a send has already succeeded. lastSelectedSubject keeps the topic
 * dialog's pre-selection in step with the subject text. needSave links onSendClick to onHide, so a
 * successful send clears the draft and closing the screen does not write it back.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.data.SupportSubjectProvider
import com.elberex.message_chat.service.MessagesAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ContactUsWritePresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val topicsProvider: SupportSubjectProvider,
    private val contactUsStore: ContactUsStore,
    @MainThread private val mainThread: Scheduler,
    private val analyticsService: MessagesAnalyticService
) : Presenter<MessagesChatAndroidRouter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>() {

    /**
     * This is an index into the topicsProvider list, or -1 when nothing is selected. indexOf also
     * yields -1 when a restored subject is no longer among the topics.
     */
    private var lastSelectedSubject = -1
    private var needSave = true

    override fun showed() {
        super.showed()
        contactUsStore.getLastSubject()?.let {
            view.setSubject(it)
            lastSelectedSubject = topicsProvider.get().indexOf(it)
        }
        contactUsStore.getLastMessage()?.let { view.setMessage(it) }
    }

    fun onSelectSubjectClick() {
        view.showSelectSubjectDialog(topicsProvider.get(), lastSelectedSubject)
    }

    /**
     * The empty checks run on the untrimmed strings, so whitespace-only input passes here and is
     * only trimmed later in the interactor.
     */
    fun onSendClick(subject: String, message: String) {
        if (subject.isEmpty()) {
            view.showSubjectEmptyMessage()
            return
        }
        if (message.isEmpty()) {
            view.showBodyEmptyMessage()
            return
        }
        // The request runs on the io scheduler and results arrive on mainThread. Input stays
        // disabled from subscription until success, error or disposal.
        addDisposable(interactor.sendFeedback(subject, message)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.setInputDisabled() }
            .doFinally { view.setInputEnabled() }
            .subscribe { bean, e ->
                if (e != null) {
                    view.showError(e)
                    return@subscribe
                }
                // If success is anything other than 1, the screen stays open and no message is
                // shown.
                if (bean?.success == 1) {
                    analyticsService.sendSendMessageContactUsClickEvent()
                    contactUsStore.clearLastMessage()
                    // This stops onHide from saving the draft again when router.back closes the
                    // screen.
                    needSave = false
                    view.showSuccessMessage(configurationManager.support.timeDelay)
                    // Stored in seconds
                    contactUsStore.setLastContactDate(System.currentTimeMillis() / 1000)
                    router.back()
                }
            })
    }

    fun onSelectSubjectDialogClick(topic: String, selectedItem: Int) {
        lastSelectedSubject = selectedItem
        view.setSubject(topic)
    }

    /**
     * Receives the current field texts, and saves them only while needSave is still true.
     */
    fun onHide(subject: String, message: String) {
        if (needSave) {
            contactUsStore.setLastSubject(subject.trim())
            contactUsStore.setLastMessage(message.trim())
        }
    }
}
