/*
 * Fetches news from NewsApiService, either one page at a time with PER_PAGE items per page, or a
 * single item by id.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.message_chat.screens.news_feed.data.NewsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class NewsFeedInteractor @Inject constructor(private val apiService: NewsApiService) : Interactor() {

    fun getNewsPage(page: Int) = apiService.getNews(page, PER_PAGE)

    fun getNews(id: Int) = apiService.getNewsItem(id)

    companion object {
        const val PER_PAGE = 10
    }
}
