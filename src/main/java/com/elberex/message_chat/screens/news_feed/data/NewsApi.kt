/*
 * Declares the Retrofit calls of the news feed: a page of news, one news item, a page of its
 * comments, and posting a comment. Each call returns an RxJava Single of the shared response
 * wrapper, so a request runs only once it is subscribed.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.BaseElberexBean

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsApi {

    /**
     * A null perPage leaves the page size to the server.
     */
    @GET("news")
    fun getNews(@Query("page") page: Int, @Query("per-page") perPage: Int?): Single<BaseElberexBean<NewsResponse, Any>>

    @GET("news/{id}")
    fun getNewsItem(@Path("id") id: Int): Single<BaseElberexBean<News, Any>>

    /**
     * A null perPage leaves the page size to the server.
     */
    @GET("news/{id}/comments")
    fun getComments(@Path("id") newsId: Int, @Query("page") page: Int, @Query("per-page") perPage: Int?):
            Single<BaseElberexBean<CommentsResponse, Any>>

    /**
     * Posts the CommentBody under the news item's id; the wrapper carries the stored comment.
     */
    @POST("news/{id}/comments")
    fun sendComment(@Path("id") newsId: Int, @Body body: CommentBody): Single<BaseElberexBean<Comment, Any>>
}
