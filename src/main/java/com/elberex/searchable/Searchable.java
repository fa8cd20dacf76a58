package com.elberex.searchable;

/**
 * An item that searches can find by its texts.
 */
public interface Searchable {

    String[] getSearchContent();
}
