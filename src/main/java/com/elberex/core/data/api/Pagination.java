/*
 * Page size, total item count, current page and page count, as ints.
 */
package com.elberex.core.data.api;

public class Pagination {

    public int perPage;
    public int totalCount;
    public int currentPage;
    public int pagesCount;
}
