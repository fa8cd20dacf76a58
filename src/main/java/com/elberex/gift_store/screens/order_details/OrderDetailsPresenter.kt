/*
 * Drives the order details screen. Each time the screen is shown it checks connectivity, loads the
 * order through the interactor on the io scheduler and pushes its fields to the view on the main
 * thread. Shop module settings, read once at construction, decide whether the support button and
 * the not-received button appear. The cancel and not-received actions first check connectivity and
 * show view feedback or a dialog. The matching request methods then call the API and fire an
 * order-removal event on success; the not-received request also reloads the order.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class OrderDetailsPresenter @Inject constructor(
    private val emailAppLauncher: EmailAppLauncher,
    private val configurationManager: ConfigurationManager,
    private val appEventBus: AppEventBus,
    @MainThread private val mainThread: Scheduler
) : ListPresenter<GiftStoreRouter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>() {

    /**
     * Resolved from the application's assembly when the presenter is built, not passed through the
     * constructor.
     */
    private val analyticService =
        BaseApp.getApplication().getAssembly().getInstance(GiftStoreAnalyticService::class.java)

    /**
     * Null when the shop module has no settings; read once, so later configuration changes are not
     * seen by this presenter.
     */
    private val storeSupportEmail = configurationManager.getModuleSettings(
        "shop",
        GiftStoreModuleSettings::class.java
    )?.storeSupportEmail

    /**
     * Compared with 1 in onRefresh; a null value, as when the settings are missing, keeps the
     * not-received button hidden.
     */
    private val userCanChangeStatus = configurationManager.getModuleSettings(
        "shop",
        GiftStoreModuleSettings::class.java
    )?.userCanChangeStatus

    override fun viewCreated() {
        super.viewCreated()
        // Without a support email the floating button is hidden, since onSendUsClick would have no
        // address to mail.
        if (StringUtils.isEmpty(storeSupportEmail)) {
            view.hideSupportFab()
        } else view.showSupportFab()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Offline, no request is made: the list shows its empty state plus a network message.
        if (!interactor.isOnline()) {
            view.showEmptyView()
            view.showNetworkErrorMessage()
        } else {
            // Registered with addDisposable so the load can be disposed with the presenter;
            // progress fades in on subscribe and fades out on success, on error or on disposal.
            addDisposable(interactor.getOrder(arguments.orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { response, throwable ->
                    if (throwable == null) {
                        view.showData(response)
                        view.setStatus(response.status)
                        // Example: status 2 with userCanChangeStatus 1 shows the button; status 2
                        // with the flag 0 or null, or any other status, hides it.
                        if (response.status == STATUS_FULFILLED && userCanChangeStatus == 1) {
                            view.showNotReceivedButton()
                        } else
                            view.hideNotReceivedButton()

                        if (response.status == STATUS_NOT_RECEIVED)
                            view.showNotReceivedText()
                        else
                            view.hideNotReceivedText()

                        view.setComment(response.comment)
                        view.setOrderFromData(response.id, response.createdAt)
                        view.setBottomInfo(response.totalPrice, response.products.size)


                    } else view.handleError(throwable)
                })
        }
    }

    /**
     * Reloads every time the screen is shown, not only when it is created.
     */
    override fun showed() {
        onRefresh()
    }

    fun onSendUsClick() {
        emailAppLauncher
            .mailTo(storeSupportEmail)
            .start(
                view.context.getString(
                    R.string.giftstore_order_number_question_email_subject_text,
                    arguments.orderId
                ),
                false
            )
    }

    /**
     * Only moves the screen to the rejected state locally; the server call is made in
     * requestCancelOrder.
     */
    fun onCancelOrderClick() {
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            view.showOrderCanceledSnackBar()
            view.setStatus(STATUS_REJECTED)
        }
    }

    /**
     * With byAction false this sends the cancel request and shows status 3 (rejected); with
     * byAction true it sends nothing and resets the shown status to 0 (new).
     */
    fun requestCancelOrder(byAction: Boolean) {
        if (!byAction) {
            interactor.cancelOrder(arguments.orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe { _, throwable ->
                    if (throwable != null) view.handleError(throwable)
                    else appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                }
            // Set at once, before the request completes; an error only reaches handleError and
            // does not restore the earlier status.
            view.setStatus(STATUS_REJECTED)
        } else {
            view.setStatus(STATUS_NEW)
        }
    }

    fun onOrderEmpty() {
        router.startOrdersEmptyScreen()
    }

    fun onNotReceivedClick() {
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            // The analytic event is sent when the dialog opens, before requestMarkNotReceived is
            // called.
            view.showOnDownloadedClickDialog()
            analyticService.setStatusNotReceived()
        }
    }

    fun requestMarkNotReceived() {
        interactor.setNotReceived(arguments.orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe { _, throwable ->
                if (throwable != null) view.handleError(throwable)
                else appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                // Runs after both success and failure, because the else covers only the event, so
                // the screen reloads either way.
                onRefresh()
            }
    }

    /**
     * Status codes compared with response.status and passed to view.setStatus.
     */
    companion object {
        const val STATUS_NEW = 0
        const val STATUS_IN_PROGRESS = 1
        const val STATUS_FULFILLED = 2
        const val STATUS_REJECTED = 3
        const val STATUS_IS_DELIVERED = 5
        const val STATUS_NOT_RECEIVED = 6
    }
}
