/*
 * Android form of the messages module: it builds nothing, offers an empty dependency container,
 * opens the requested tab before start and adds one event listener to the parent's list. That
 * listener reacts to a data drop by clearing the stored admin-channel messages, the is-new records
 * and the contact-us draft and date.
 */
package com.elberex.message_chat

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.data.admin_channel.MessagesProvider
import com.elberex.message_chat.service.MessagesIsNewProvider
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

class MessagesAndroidModule(
    router: MessagesChatAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : MessagesModule(router, assembly, eventBus) {

    override fun build() = Unit

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {}

    override fun beforeStart() {
        super.beforeStart()
        // With no arguments nothing is routed here; otherwise the router goes back to the marked
        // home screen and hands it the tab.
        arguments?.let { router.startTab(it.tab) }
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The parent's listeners are kept and this one is appended, so both still receive events.
        val listeners = super.getModuleEventListener()
        listeners.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                if (event is CoreEvents.DataDrop) {
                    assembly.getInstance(MessagesProvider::class.java).deleteAll()
                    assembly.getInstance(MessagesIsNewProvider::class.java).deleteAll()
                    assembly.getInstance(ContactUsStore::class.java).clear()
                }
            }
        })
        return listeners
    }
}
