/*
 * Loads a KPI indicator's operations from the interactor one page at a time and turns them into
 * rows for the view, inserting a month header each time the month changes. onRefresh resets the
 * paging state and loads the first page. The adapter calls onLastItemShown when the last row is
 * bound, and that loads the next page until pagesCount is reached. The first page replaces the
 * list and later pages are appended. When the device is offline or a request fails, a connection
 * error is shown.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.di.annotations.MainThread
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.elberex.results.services.dtos.KpiTransactionDto
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The operations of a KPI indicator grouped by month, a page at a time; a tap shows the operation.
 */
class KpiDetailsPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler
) : ListPresenter<ResultsAndroidRouter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsScreenArguments>() {

    /**
     * Number of the last page received, with 0 meaning none yet; load asks for page + 1.
     */
    private var page = 0
    /**
     * Starts at 1 so that onLastItemShown lets the first load through; afterwards it holds the
     * server's count.
     */
    private var pagesCount = 1
    /**
     * Set while a request runs so that repeated last-row binds start no second request; doFinally
     * clears it.
     */
    private var loading = false
    /**
     * Header text of the last emitted month, kept across pages so that a month continuing onto the
     * next page gets no second header.
     */
    private var lastMonth: String? = null
    private var request: Disposable? = null

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    override fun onRefresh() {
        // Disposed first so that a late response from the old request can't append to the list
        // after the reset.
        request?.dispose()
        page = 0
        pagesCount = 1
        lastMonth = null
        load()
    }

    fun onLastItemShown() {
        // Example: with page 2 of 3, this loads page 3; once page equals pagesCount nothing more
        // is requested.
        if (page < pagesCount && !loading) load()
    }

    private fun load() {
        val code = arguments?.code ?: return
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showConnectionError()
            // Only on the first page does an empty list replace old rows; on later pages the
            // loaded rows stay.
            if (page == 0) view.setData(emptyList())
            return
        }
        loading = true
        addDisposable(
            interactor.getTransactions(code, page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally {
                    loading = false
                    view.fadeOutProgress()
                }
                .subscribe { response, error ->
                    if (error != null) {
                        view.showConnectionError()
                        if (page == 0) view.setData(emptyList())
                        return@subscribe
                    }
                    // Captured before page is overwritten, because the response's page number is
                    // at least 1.
                    val first = page == 0
                    page = response.page
                    pagesCount = response.pagesCount
                    arguments.title = response.title
                    view.setTitle(response.title)
                    val items = toItems(response.transactions)
                    if (first) view.setData(items) else view.addData(items)
                }
                .also { request = it }
        )
    }

    private fun toItems(transactions: List<KpiTransactionDto>): List<KpiDetailsItem> {
        val month = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
        val day = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val items = mutableListOf<KpiDetailsItem>()
        transactions.forEach {
            // The server date is in seconds; Date needs milliseconds.
            val date = Date(it.date * 1000)
            val header = month.format(date)
            if (header != lastMonth) {
                items += KpiDetailsItem(true, header)
                lastMonth = header
            }
            // Whole numbers drop the fraction: 5.0 gives "5" and 2.5 stays "2.5". Positive amounts
            // then get "+" (for example "+5"), negatives keep their own minus, and zero has no
            // sign.
            val amount = if (it.amount % 1.0 == 0.0) it.amount.toLong().toString() else it.amount.toString()
            items += KpiDetailsItem(false, it.title, day.format(date), if (it.amount > 0) "+$amount" else amount, it.description)
        }
        return items
    }

    /**
     * When there is no description, the alert shows the date and amount, separated by two spaces.
     */
    fun onItemClick(item: KpiDetailsItem) = view.showKpiDetailAlert(item.title, item.description ?: "${item.date}  ${item.amount}")
}
