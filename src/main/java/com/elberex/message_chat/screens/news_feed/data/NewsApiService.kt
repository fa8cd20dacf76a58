/*
 * Gives injected code the news API calls. The base URL, OkHttp client and event bus go to
 * RetrofitInteractorService, and getServiceClass names NewsApi as the interface for it to create
 * as retrofitService. Each method passes its arguments unchanged to the call of the same name and
 * returns that Single unsubscribed, so the caller chooses the threads and when the request runs.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService

import javax.inject.Inject

import okhttp3.OkHttpClient

class NewsApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<NewsApi>(baseUrl, okClient, eventBus) {

    fun getNews(page: Int, perPage: Int?) = retrofitService.getNews(page, perPage)

    fun getNewsItem(id: Int) = retrofitService.getNewsItem(id)

    fun getComments(newsId: Int, page: Int, perPage: Int?) = retrofitService.getComments(newsId, page, perPage)

    fun sendComment(newsId: Int, body: CommentBody) = retrofitService.sendComment(newsId, body)

    override fun getServiceClass(): Class<NewsApi> = NewsApi::class.java
}
