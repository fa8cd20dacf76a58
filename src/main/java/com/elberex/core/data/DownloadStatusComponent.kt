/*
 * Holds a DownloadStatus that can be replaced in place after creation.
 */
package com.elberex.core.data

import com.elberex.downloadable.DownloadStatus

class DownloadStatusComponent(var status: DownloadStatus)
