/*
 * Part of the module shared by its platform forms: it identifies itself by MODULE_ID, hands
 * syncing to MessagesSyncService with the caller's listener, asks for no preload downloads and
 * counts new materials from the stored messages.
 */
package com.elberex.message_chat

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.message_chat.data.admin_channel.MessagesProvider
import com.elberex.message_chat.sync.MessagesSyncService
import com.elberex.screens.assembly.Assembly

/**
 * Messages: the admin channel, the news feed and the contact-us hub. Syncs the admin channel and counts its unread
 * messages.
 */
abstract class MessagesModule(
    router: MessagesChatAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<MessagesChatAndroidRouter, MessagesModuleArguments>(router, assembly, eventBus), ModuleSynchronizable {

    override fun getId(): Int = MODULE_ID

    override fun syncData(listener: UpdateListener) {
        assembly.getInstance(MessagesSyncService::class.java).sync(listener)
    }

    override fun getDataForPreload(): List<Downloadable> = ArrayList()

    /**
     * The count is the number of stored message ids still flagged is_new; three such rows give 3.
     */
    override fun recalculateNewMaterialsCount(): Int =
        assembly.getInstance(MessagesProvider::class.java).getIsNewIds().size

    companion object {
        /**
         * MessagesModuleDescription returns this same value as its id.
         */
        const val MODULE_ID = 43792
    }
}
