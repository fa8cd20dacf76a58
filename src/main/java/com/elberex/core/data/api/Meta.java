/*
 * Holds the pagination data that travels with a paged answer.
 */
package com.elberex.core.data.api;

public class Meta {

    public Pagination pagination;
}
