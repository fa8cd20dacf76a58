package com.elberex.core.module;

/**
 * A module whose materials can be downloaded; the app collects them under @DownloadProviders.
 */
public interface DownloadsProvider {
}
