package com.elberex.message_chat.screens.news_feed.comments.adapter

import com.elberex.message_chat.screens.news_feed.data.NewsUser

/**
 * A comment row; time in seconds. previosCommentFromSameAuthor: the comment before it in time is by
 * the same author, so the row leaves out the author's name.
 */
class CommentItem(
    val id: Int,
    val author: NewsUser,
    val message: String,
    val time: Long,
    var previosCommentFromSameAuthor: Boolean
)
