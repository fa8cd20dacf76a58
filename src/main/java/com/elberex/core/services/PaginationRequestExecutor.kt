/*
 * Collects every page of a paged request. Subclasses fetch one page and set pagination, and run
 * loops, appending each page to result, until the summed perPage reaches totalCount.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

abstract class PaginationRequestExecutor<NetworkModel> {
    var result : MutableList<NetworkModel> = mutableListOf()
    abstract suspend  fun executeRequest(page: Int) :  List<NetworkModel>?
    var currentCountDownloadedObject = 0
    @JvmField
    protected var pagination: Pagination? = null

    fun setPagination(p: Pagination){
        pagination = p
    }

    suspend fun run() : List<NetworkModel> {
        var page  = 0
        // Without pagination the total stays 0 and the loop runs once; with perPage 20 and
        // totalCount 45 it makes three requests.
        do  {
            val response = executeRequest(page)
            currentCountDownloadedObject += pagination?.perPage ?: 0
            val totalCount : Int = pagination?.totalCount ?: 0

            if(response != null){
                result.addAll(response)
            }
            // Continues from the page the pagination reports, so numbering follows the response.
            page = pagination?.currentPage ?: page
            page++
        } while (currentCountDownloadedObject < totalCount)
        return result
    }

}
