/*
 * Loads comment pages and posts a comment for one news item through NewsApiService; perPage may be
 * null and is passed on unchanged.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.NewsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class NewsCommentsInteractor @Inject constructor(private val apiService: NewsApiService) : Interactor() {

    fun getCommentsPage(newsId: Int, page: Int, perPage: Int?) = apiService.getComments(newsId, page, perPage)

    fun sendComment(newsId: Int, body: CommentBody) = apiService.sendComment(newsId, body)
}
