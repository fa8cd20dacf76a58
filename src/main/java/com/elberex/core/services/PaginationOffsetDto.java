package com.elberex.core.services;

/**
 * Offset paging: the offset of the next page.
 */
public class PaginationOffsetDto {

    public int offset;

    public static PaginationOffsetDto getInstance() {
        return new PaginationOffsetDto();
    }
}
