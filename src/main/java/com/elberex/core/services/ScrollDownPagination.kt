package com.elberex.core.services

/**
 * Asks for the next page when the list is scrolled to its end: one request at a time, none after
 * the last page. Pages start at 1; after reset() the answers to earlier requests are ignored.
 */
class ScrollDownPagination(private val listener: OnRequestPageListener) : OnDownScrollListener {

    private var page = 1
    private var loading = false
    private var finished = false
    private var generation = 0

    fun reset() {
        page = 1
        loading = false
        finished = false
        generation++
    }

    override fun onScrollIsDown() {
        if (loading || finished) return
        loading = true
        val requested = generation
        listener.onLoadPage(page, object : OnLoadPageFinishCallback {
            override fun onLoadPageFinished(isLastPage: Boolean) {
                if (requested != generation) return
                loading = false
                finished = isLastPage
                page++
            }

            override fun onLoadPageError() {
                if (requested != generation) return
                loading = false
            }
        })
    }
}
