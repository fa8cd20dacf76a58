package com.elberex.message_chat

import com.elberex.modules.ModuleArguments

/**
 * tab: 1 admin channel, 2 news feed, 3 support.
 */
class MessagesModuleArguments @JvmOverloads constructor(val tab: Int = 1) : ModuleArguments
