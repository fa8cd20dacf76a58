package com.elberex.message_chat.screens.news_feed.data

/**
 * A news item of the feed; createdAt in seconds.
 */
class News(
    val id: Int,
    val text: String,
    val owner: NewsUser,
    val createdAt: Long,
    val commentsCount: Int,
    var hasNewComments: Boolean
)
