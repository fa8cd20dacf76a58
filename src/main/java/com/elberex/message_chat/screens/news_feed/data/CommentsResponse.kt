package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.Pagination

/**
 * One page of comments, newest first.
 */
class CommentsResponse(val comments: List<Comment>, val meta: Pagination)
