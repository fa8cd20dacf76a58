package com.elberex.message_chat.screens.news_feed.data

/**
 * The author of a news item or a comment.
 */
class NewsUser(val id: Int, val name: String)
