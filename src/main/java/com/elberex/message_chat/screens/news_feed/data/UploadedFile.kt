package com.elberex.message_chat.screens.news_feed.data

/**
 * A document attached to a news item.
 */
class UploadedFile(val url: String)
