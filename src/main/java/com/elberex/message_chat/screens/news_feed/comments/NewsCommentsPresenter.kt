/*
 * Presents the paginated comment list of one news item and lets the user post a new comment.
 * Loading starts in showed through onRefresh, which resets state and fetches page 1. Later pages
 * are fetched from onBind when the adapter binds the last row, one request at a time, guarded by
 * isLoading. Each page's comments are appended to commentsDatesList, which mixes CommentItem
 * entries with date strings that close each day's group, and only the new slice is pushed to the
 * view. Sent comments are inserted at index 0, and the event bus is told when comments are read or
 * changed.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.comments.adapter.CommentItem
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsChanged
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsReaded
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.service.MessagesAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

// news comments presenter
class NewsCommentsPresenter @Inject constructor(private val timeHandler: ElberexTimeHandler,
                                                private val eventBus: NewsEventBus,
                                                private val analyticsServie: MessagesAnalyticService):
        ListPresenter<MessagesChatAndroidRouter, NewsCommentsView, NewsCommentsInteractor, NewsCommentsAgruments>(){

    // loading flag
    var isLoading = false

    // current comments page request
    private var pageDisposable: Disposable? = null

    /**
     * Counts only comments, not date strings, and is compared with the server's total to detect
     * that the final page has arrived.
     */
    var itemsCount = 0

    // list of items for view
    val commentsDatesList = mutableListOf<Any>()

    // next comments page to load
    var currentPage = 1

    // comments pages count
    var pagesCount = 1

    /**
     * Taken from page-1 meta, shown in the title and incremented locally for each sent comment.
     */
    var commentsCount = 0

    override fun showed() {
        super.showed()

        // Every show reloads from page 1 and discards pages loaded before.
        onRefresh()
    }

    override fun viewCreated() {

        super.viewCreated()

        // Reports the comments as read for the list position passed in arguments, once per created
        // view.
        if (arguments.hasNewComments)
            eventBus.fireEventOnUiThread(NewsCommentsReaded(arguments.position))

    }

    // clear all stash
    fun dropStash() {
        commentsDatesList.clear()
        itemsCount = 0
        currentPage = 1
        // Resetting pagesCount to 1 lets the page-1 request pass the currentPage <= pagesCount
        // guard before the real count is known.
        pagesCount = 1
    }

    override fun onRefresh() {

        // Cancels a page still in flight so its response cannot append to the list being reset.
        pageDisposable?.dispose()
        isLoading = true

        dropStash()

        // request first list page
        // another pages will be loaded by bind paginator
        requestCommentsPage()
    }

    // on adapter binds item
    fun onBind(position: Int,
               size: Int) {

        // if item is last load comments page
        if (!isLoading && position == size - 1 && currentPage <= pagesCount) {
            // Set before requesting so repeated binds of the last row start only one request, and
            // the subscriber clears it. For example, with pagesCount 3, currentPage becomes 4
            // after page 3 and further binds load nothing.
            isLoading = true
            requestCommentsPage()
        }
    }

    // request comments page
    private fun requestCommentsPage() {

        if (currentPage <= pagesCount) {

            // The subscription is stored in pageDisposable as well, so onRefresh can cancel it.
            addDisposable(interactor
                    .getCommentsPage(arguments.newsId, currentPage, null)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { bean, ex ->
                        isLoading = false
                        // currentPage advances only on success, so after an error the next bind of
                        // the last row retries the same page.
                        when {

                            // error
                            ex != null -> {
                                view.showError()

                                // A failed first page replaces the view's data with an empty list
                                // instead of leaving the content from before the refresh.
                                if (currentPage == 1)
                                    view.setData(mutableListOf())

                            }

                            // success
                            bean != null && bean.success != null -> {

                                // Start index of this page's items, date strings included, used to
                                // hand only the new slice to addAll.
                                val prevSize = commentsDatesList.size

                                // loop through comments
                                bean.success!!.comments.forEach { comment ->

                                    addDateItemIfNeeded(comment)

                                    // Runs after the date check, so a comment that follows a
                                    // freshly added date string is never marked as continuing the
                                    // same author.
                                    checkPreviosCommentFromSameAuthor(comment)

                                    // create item and add it to collection
                                    val item = CommentItem(
                                            id = comment.id,
                                            author = comment.owner,
                                            message = comment.body.message,
                                            time = comment.createdAt,
                                            previosCommentFromSameAuthor = false)

                                    commentsDatesList.add(item)

                                    itemsCount ++

                                }

                                // <-- set data block -->

                                // if current page is first set data
                                if (currentPage == 1) {

                                    // Page count and total are read only from page 1; the meta of
                                    // later pages is ignored.
                                    pagesCount = bean.success!!.meta.pagesCount
                                    commentsCount = bean.success!!.meta.totalCount

                                    view.setData(commentsDatesList)
                                    view.updateTitle(commentsCount)

                                }

                                // else append items to comments list
                                else view.addAll(commentsDatesList.subList(prevSize, commentsDatesList.size))

                                // Once every comment is loaded, a date for the oldest comment
                                // closes the last group; it goes to the view only, not into
                                // commentsDatesList. For example, with a total of 45 over three
                                // pages, itemsCount reaches 45 after page 3. The itemsCount > 0
                                // check keeps last() off an empty list.
                                if (itemsCount == bean.success!!.meta.totalCount && itemsCount > 0 ) {

                                    view.addDateItem(timeHandler.getRelativeDateWithoutDay(view.context, (commentsDatesList.last() as CommentItem).time))
                                }

                                if (itemsCount == 0)
                                    view.hideScrollFab()

                                currentPage ++
                            }
                        }
                    }.also { pageDisposable = it })
        }
    }

    // add date if comments date does not equal last added comment date
    private fun addDateItemIfNeeded(comment: Comment) {

        // A date string is added only between two comments of different days and carries the date
        // of the comment already in the list, so each date follows its own day's group. Times are
        // scaled by 1000 for isSameDay, while getRelativeDateWithoutDay receives the raw value.
        if (commentsDatesList.size > 0 && commentsDatesList.last() is CommentItem
                && !timeHandler.isSameDay((commentsDatesList.last() as CommentItem).time * 1000L,
                        comment.createdAt * 1000L))
            commentsDatesList.add(timeHandler.getRelativeDateWithoutDay(view.context, (commentsDatesList.last() as CommentItem).time))
    }

    // send comment request
    fun sendComment(commentMessage: String) {

        // The analytics event is sent before the request, whatever its outcome.
        analyticsServie.sendCommentSendClickEvent()

        val commentBody = CommentBody(commentMessage)

        addDisposable(interactor
                .sendComment(arguments.newsId, commentBody)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { bean, ex ->

                    if (ex != null) view.showError()

                    if (bean != null && bean.success != null) {

                        val item = CommentItem(id = bean.success!!.id,
                                author = bean.success!!.owner,
                                time = bean.success!!.createdAt,
                                message = bean.success!!.body.message,
                                previosCommentFromSameAuthor = false)

                        // add date for last comment + added if date changed
                        val dayItem = addDateForLastUserCommentIfNeeded(bean.success!!)

                        // The date is inserted before the comment, so the comment ends at index 0
                        // with its date right after it at index 1.
                        if (dayItem != null) {
                            commentsDatesList.add(0, dayItem)
                            view.addDateForUserNewComment(dayItem)
                        }

                        commentsDatesList.add(0, item)
                        itemsCount ++

                        view.addSingleComment(item)

                        commentsCount ++

                        view.updateTitle(commentsCount)

                        // Lets other screens update this news item, identified by id and list
                        // position.
                        eventBus.fireEventOnUiThread(NewsCommentsChanged(arguments.newsId, arguments.position))

                    }

                })
    }

    private fun addDateForLastUserCommentIfNeeded(comment: Comment): String? {

        val dateItem: String?

        if (commentsDatesList.size > 0) {

            // Index 0 holds the newest item, because sent comments are prepended.
            val lastItem = commentsDatesList.get(0)

            // Returns the new comment's date when its day differs from the head comment or when
            // the list is empty, and null when the head is a date string or falls on the same day.
            dateItem = if (lastItem is CommentItem && !(timeHandler.isSameDay(lastItem.time * 1000L, comment.createdAt * 1000L)))
                timeHandler.getRelativeDateWithoutDay(view.context, comment.createdAt)
            else null
        } else
            dateItem = timeHandler.getRelativeDateWithoutDay(view.context, comment.createdAt)

        return dateItem

    }

    private fun checkPreviosCommentFromSameAuthor(comment: Comment) {

        // Flags the previous row and redraws it, so consecutive comments by one author are
        // grouped. Sent comments never go through this check.
        if (commentsDatesList.size > 0 && commentsDatesList.last() is CommentItem &&
                (commentsDatesList.last() as CommentItem).author.id == comment.owner.id) {
            (commentsDatesList.last() as CommentItem).previosCommentFromSameAuthor = true

            view.updateItem(commentsDatesList.size - 1)
        }

    }

}
