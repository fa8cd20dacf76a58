/*
 * Keeps the loaded news in one list that the view's adapter also shows. page counts the pages
 * loaded and pagesCount holds the server's total, and the loading flag lets at most one page
 * request run at a time. Binding the last row asks for the next page, and a refresh drops
 * everything and starts again from page 1.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.comments.NewsCommentsAgruments
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsChanged
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsReaded
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.service.MessagesAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The news feed, page by page. It is loaded when first shown and kept; the comments screen tells
 * it through NewsEventBus which item to update.
 */
class NewsFeedPresenter @Inject constructor(
    private val eventBus: NewsEventBus,
    private val analyticService: MessagesAnalyticService
) : ListPresenter<MessagesChatAndroidRouter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(), AppEventListener {

    private val news = mutableListOf<News>()
    private var page = 0
    /**
     * Starts at 1 so the first request can run before the server has reported the real count.
     */
    private var pagesCount = 1
    private var loading = false
    private var pageLoad: Disposable? = null

    override fun viewCreated() {
        super.viewCreated()
        // Registered when the view is created and removed in destroy, so comment events arrive
        // only while this presenter lives.
        eventBus.addListener(this)
    }

    override fun showed() {
        super.showed()
        analyticService.sendNewsTabOpenEvent()
        // An empty list on show means nothing has been loaded yet or the first load failed, so
        // loading starts over.
        if (news.isEmpty()) onRefresh()
    }

    override fun destroy() {
        eventBus.removeListener(this)
        super.destroy()
    }

    override fun onRefresh() {
        // The running page request is cancelled and the flag reset by hand, so the new first page
        // is neither blocked nor mixed with an old response.
        pageLoad?.dispose()
        loading = false
        page = 0
        pagesCount = 1
        news.clear()
        view.setItems(news)
        loadNextPage()
    }

    fun onBind(position: Int) {
        // Only binding the last row triggers a load: with 10 rows loaded, binding row 9 asks for
        // the next page.
        if (position == news.size - 1) loadNextPage()
    }

    private fun loadNextPage() {
        // Stops while a request is running or once every page is loaded; with pagesCount 3 and
        // page 3, nothing more is fetched.
        if (loading || page >= pagesCount) return
        loading = true
        // page holds the number of pages already loaded, so the request is for page + 1: page 1
        // first, then 2.
        addDisposable(interactor.getNewsPage(page + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally {
                // Runs on success, on error and on dispose alike, so the next load is never left
                // blocked.
                loading = false
                view.fadeOutProgress()
            }
            .subscribe({ bean ->
                page++
                pagesCount = bean.success.meta.pagesCount
                news.addAll(bean.success.news)
                view.setItems(news)
            }, { view.showError() }).also { pageLoad = it })
    }

    fun onCommentsClick(position: Int) {
        analyticService.sendViewCommentsClickEvent()
        val item = news[position]
        // The position travels with the arguments so that the comments screen's events can point
        // back to this row.
        router.startNewsCommentsScreen(NewsCommentsAgruments(item.id, position, item.hasNewComments))
    }

    override fun onEvent(event: AppEvent?) {
        when (event) {
            is NewsCommentsReaded -> {
                // Clears the new-comments mark on the row at the position the comments screen was
                // opened for.
                news[event.position].hasNewComments = false
                view.updateItem(event.position)
            }
            // The item is read again from the server for its new comment count.
            is NewsCommentsChanged -> addDisposable(interactor.getNews(event.newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    news[event.position] = bean.success
                    view.updateItem(event.position)
                }, { view.showError() }))
        }
    }
}
