package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

/**
 * A comment was sent on the news item shown at this position of the feed.
 */
class NewsCommentsChanged(val newsId: Int, val position: Int) : AppEvent()
