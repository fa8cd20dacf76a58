/*
 * An IsNewChanged event for a module that also carries the related MessageBean.
 */
package com.elberex.message_chat.service

import com.elberex.core.events.CoreEvents
import com.elberex.message_chat.data.admin_channel.MessageBean

class NewMessageEvent(moduleId: Int, val bean: MessageBean) : CoreEvents.IsNewChanged(moduleId) {
}
