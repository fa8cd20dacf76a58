/*
 * Wraps a test or an interview as one downloadable unit whose children are the separate items to
 * fetch. It has no URL of its own, and its type string is picked from the isTest flag.
 */
package com.elberex.attestation.data.beans.downloadable;

import com.elberex.downloadable.Downloadable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a test's or an interview's questions and answers, downloaded together for use
 * offline.
 */
public class TestDownloadable implements Downloadable {

    private final int id;
    private final long size;
    private final String name;
    private final List<Downloadable> items;
    private final boolean isTest;

    @SuppressWarnings("unchecked")
    public TestDownloadable(int id, long size, String name, List items, boolean isTest) {
        this.id = id;
        this.size = size;
        this.name = name;
        // The raw list is copied, so later changes to the caller's list don't reach this object;
        // the unchecked cast takes its elements as Downloadable.
        this.items = new ArrayList<>(items);
        this.isTest = isTest;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getType() {
        // The type string is "tests" or "interviews", matching the paths AttestationModule uses in
        // deep links.
        return isTest ? "tests" : "interviews";
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getUrl() {
        // Null because the data to fetch is listed in getInnerContent.
        return null;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        return items;
    }

    public String getName() {
        return name;
    }

    public boolean isTest() {
        return isTest;
    }
}
