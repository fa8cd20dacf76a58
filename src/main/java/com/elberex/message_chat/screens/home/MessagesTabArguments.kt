package com.elberex.message_chat.screens.home

import com.elberex.screens.ScreenArguments

/**
 * tab as in MessagesModuleArguments.
 */
class MessagesTabArguments(val tab: Int) : ScreenArguments
