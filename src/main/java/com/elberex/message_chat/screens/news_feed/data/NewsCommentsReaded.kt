package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

/**
 * The new comments of the news item at this position of the feed were read.
 */
class NewsCommentsReaded(val position: Int) : AppEvent()
