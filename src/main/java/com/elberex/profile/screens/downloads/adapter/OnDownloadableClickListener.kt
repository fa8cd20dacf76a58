package com.elberex.profile.screens.downloads.adapter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener

/**
 * The actions of a row in the downloads list; a tap on the row itself opens the material.
 */
interface OnDownloadableClickListener : OnComponentClickListener {
    fun onDownloadClick(component: ComponentData)
    fun onRemoveDownload(component: ComponentData)
    fun onPauseDownload(component: ComponentData)
    fun onCancelDownload(component: ComponentData)
    fun onRemoveFromQueueDownload(component: ComponentData)
}
