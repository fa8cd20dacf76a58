/*
 * One page of news feed items, with the pagination data for the next request.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.Pagination

class NewsResponse(val news: List<News>, val meta: Pagination)
