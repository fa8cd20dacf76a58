package com.elberex.message_chat.screens.news_feed.data

/**
 * A comment on a news item; createdAt in seconds.
 */
class Comment(val id: Int, val owner: NewsUser, val body: CommentBody, val createdAt: Long)
