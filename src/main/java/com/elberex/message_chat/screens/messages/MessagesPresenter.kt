/*
 * Runs the messages list screen: it loads messages on the IO dispatcher, hands them to the view,
 * then marks them as no longer new. A load starts when the screen is shown, on refresh, and on
 * each NewMessageEvent from the app event bus. It listens to that bus only between showed and
 * hided. Clicking an image component opens a full-image screen and sends an analytics event.
 * Coroutines launched on the presenter's job are cancelled in destroy.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.service.MessagesAnalyticService
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class MessagesPresenter : ListPresenter<MessagesChatAndroidRouter, MessagesAndroidView, MessagesInteractor, ScreenArguments>(),
    CoroutineScope, OnComponentClickListener, AppEventListener {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * One SupervisorJob for the screen, so one failing coroutine never cancels another; coroutines
     * launched from here are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Acts only when the item holds an ImageComponent with a non-null image; any other click is
     * ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[ImageComponent::class.java] as? ImageComponent)?.let { component ->
            component.image?.let { image ->
                router.startFullImageScreen(image)
                analyticService.sendImageShowEvent()
            }
        }
    }

    override fun onRefresh() {
        onRefreshClick()
    }

    override fun showed() {
        super.showed()
        analyticService.sendNotificationsViewOpenEvent()
        onRefreshClick()
        // The listener is removed again in hided, so new-message events trigger reloads only while
        // the screen is visible.
        eventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun destroy() {
        // This cancels children of the screen's job before the base teardown. clearIsNew passes
        // its own SupervisorJob, so that coroutine is not a child here and keeps running.
        coroutineContext.cancelChildren()
        super.destroy()
    }

    override fun onEvent(event: AppEvent?) {
        when (event) {
            is NewMessageEvent -> onRefreshClick()
        }
    }

    fun onRefreshClick() {
        launch {
            try {
                // The result is destructured into items and an error, so the items are shown even
                // when an error is also returned.
                val (pageItems, error) = withContext(Dispatchers.IO) {
                    interactor.getMessages()
                }
                view.setItems(pageItems)
                // This runs after the items are set, and it also runs when error is non-null.
                clearIsNew()
                when {
                    error != null -> view.showNetworkErrorToast()
                }
            } catch (error: Throwable) {
                error.printStackTrace()
                // Rethrowing cancellation keeps a cancelled load, for example after destroy, from
                // showing the error toast and an empty list.
                if (error is CancellationException) throw error
                view.showNetworkErrorToast()
                view.setItems(emptyList())
            }
        }
    }

    private fun clearIsNew() {
        // Its own job: the messages were shown, so they are marked read even if the screen closes.
        launch(Dispatchers.Main + SupervisorJob()) {
            withContext(Dispatchers.IO) {
                try {
                    interactor.clearIsNew()
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }
        }
    }

    fun onScrollUpClick() {
        // Position 0 is the first item in the list.
        view.scrollToPosition(0)
    }
}
