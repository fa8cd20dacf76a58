/*
 * Binds one downloadable item to a list row. The constructor looks up the row's views once and
 * connects each action button to the click listener. refreshState fills the title, subtitle, image
 * and progress from the item's component map. The download status then decides which action
 * buttons are visible through showAction, which hides all five buttons before showing the chosen
 * ones.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.downloadable.DownloadStatus

class DownloadComponentHolder(
    view: View,
    clickListener: OnDownloadableClickListener
) : ComponentHolder(view) {

    /**
     * Each action matches exactly one button view in showAction.
     */
    private enum class Actions { DOWNLOAD, CANCEL, REMOVE, PAUSE, REMOVE_QUEUE }

    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<TextView>(R.id.subtitle)
    private val progress = itemView.findViewById<ProgressBar>(R.id.progress)

    private val download = itemView.findViewById<View>(R.id.download_layout)
    private val removeFromQueue = itemView.findViewById<View>(R.id.remove_queue_layout)
    /**
     * Field names and layout ids differ here: remove uses cancel_layout and cancel uses
     * stop_layout, so REMOVE and CANCEL toggle those views.
     */
    private val remove = itemView.findViewById<View>(R.id.cancel_layout)
    private val pause = itemView.findViewById<View>(R.id.pause_layout)
    private val cancel = itemView.findViewById<View>(R.id.stop_layout)

    init {
        // The new-item badge in the shared row layout is hidden for every row built by this
        // holder.
        itemView.findViewById<View>(R.id.is_new).visibility = View.GONE

        // Each lambda reads actualData when the click happens, not when the listener is set, so a
        // recycled holder reports the item it was last bound to.
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
        download.setOnClickListener {
            clickListener.onDownloadClick(actualData)
        }
        remove.setOnClickListener {
            clickListener.onRemoveDownload(actualData)
        }
        pause.setOnClickListener {
            clickListener.onPauseDownload(actualData)
        }
        cancel.setOnClickListener {
            clickListener.onCancelDownload(actualData)
        }
        removeFromQueue.setOnClickListener {
            clickListener.onRemoveFromQueueDownload(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        description.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // Selection and progress are reset first because a recycled row may still show the
        // downloading state of its previous item; only the DOWNLOADING branch turns them back on.
        description.isSelected = false
        progress.visibility = View.GONE

        (actualData.data[ImageComponent::class.java] as? ImageComponent)?.let {
            image.setImage(it.image)
        }

        (actualData.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.let {
            when (it.status) {
                DownloadStatus.NONE -> showAction(Actions.DOWNLOAD)
                DownloadStatus.IN_QUEUE -> showAction(Actions.REMOVE_QUEUE)
                DownloadStatus.PAUSED -> showAction(Actions.DOWNLOAD, Actions.CANCEL)
                DownloadStatus.DOWNLOADING -> {
                    showAction(Actions.PAUSE, Actions.CANCEL)

                    description.isSelected = true

                    (actualData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                        progress.progress = it.count.toInt()
                    }

                    progress.visibility = View.VISIBLE
                }
                DownloadStatus.DOWNLOADED -> showAction(Actions.REMOVE)
            }
        }
    }

    /**
     * Hides all five buttons, then shows only those passed. For example, PAUSED passes DOWNLOAD
     * and CANCEL, which leaves pause, remove and remove-from-queue gone.
     */
    private fun showAction(vararg actions: Actions) {

        download.visibility = View.GONE
        remove.visibility = View.GONE
        removeFromQueue.visibility = View.GONE
        pause.visibility = View.GONE
        cancel.visibility = View.GONE

        actions.forEach {
            when (it) {
                Actions.DOWNLOAD -> download.visibility = View.VISIBLE
                Actions.REMOVE -> remove.visibility = View.VISIBLE
                Actions.REMOVE_QUEUE -> removeFromQueue.visibility = View.VISIBLE
                Actions.PAUSE -> pause.visibility = View.VISIBLE
                Actions.CANCEL -> cancel.visibility = View.VISIBLE
            }
        }
    }
}
