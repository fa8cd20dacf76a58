package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.screens.ScreenArguments

/**
 * position: the news item's position in the feed.
 */
class NewsCommentsAgruments(val newsId: Int, val position: Int, val hasNewComments: Boolean) : ScreenArguments
