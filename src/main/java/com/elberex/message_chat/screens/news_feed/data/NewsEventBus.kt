package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AndroidAppEventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A bus of its own between the news feed and the comments screen.
 */
@Singleton
class NewsEventBus @Inject constructor() : AndroidAppEventBus()
