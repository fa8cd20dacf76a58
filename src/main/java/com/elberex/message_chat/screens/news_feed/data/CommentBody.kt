/*
 * The text of a comment; also the request body sent when posting a new one.
 */
package com.elberex.message_chat.screens.news_feed.data

class CommentBody(val message: String)
