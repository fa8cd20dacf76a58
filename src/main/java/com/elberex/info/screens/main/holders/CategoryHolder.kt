/*
 * Shows one category row from a ComponentData whose data map is keyed by component class.
 * refreshState reads each optional component, fills the title, description, image and new badge,
 * and picks the download actions and progress to show from the download status. A click on the row
 * reports the bound data alone, while a click on an action button reports it with one of the
 * companion's action strings. showAction alone sets button visibility, hiding all five before
 * showing the requested ones, so each bind starts from a known button state.
 */
package com.elberex.info.screens.main.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.string
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.R

class CategoryHolder(itemView: View, clickListener: OnComponentClickListener) :  ComponentHolder(itemView) {

    /**
     * These action names are both the second argument of onComponentClick and the keys showAction
     * accepts.
     */
    companion object {
        const val CANCEL = "cancel"
        const val DOWNLOAD = "download"
        const val PAUSE = "pause"
        const val REMOVE = "remove"
        const val REMOVE_QUEUE = "remove_queue"
    }

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badge: TextView = itemView.findViewById(R.id.is_new)
    private val progress: ProgressBar = itemView.findViewById(R.id.progress)
    private val htmlIndicator: View = itemView.findViewById(R.id.is_html)

    /**
     * Buttons come from the core layout ids; REMOVE maps to the view found by cancel_layout and
     * CANCEL to the one found by stop_layout.
     */
    private val download = itemView.findViewById<View>(com.elberex.core.R.id.download_layout)
    private val removeFromQueue = itemView.findViewById<View>(com.elberex.core.R.id.remove_queue_layout)
    private val remove = itemView.findViewById<View>(com.elberex.core.R.id.cancel_layout)
    private val pause = itemView.findViewById<View>(com.elberex.core.R.id.pause_layout)
    private val cancel = itemView.findViewById<View>(com.elberex.core.R.id.stop_layout)

    init {
        // Each listener reads actualData when the click happens, not when the holder is built, so
        // a reused holder reports the item it currently shows.
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }

        download.setOnClickListener {
            clickListener.onComponentClick(actualData, DOWNLOAD)
        }
        cancel.setOnClickListener {
            clickListener.onComponentClick(actualData, CANCEL)
        }
        pause.setOnClickListener {
            clickListener.onComponentClick(actualData, PAUSE)
        }
        remove.setOnClickListener {
            clickListener.onComponentClick(actualData, REMOVE)
        }
        removeFromQueue.setOnClickListener {
            clickListener.onComponentClick(actualData, REMOVE_QUEUE)
        }
    }

    /**
     * A null argument leaves every view as it was; otherwise each missing component yields an
     * empty or default value.
     */
    override fun refreshState(actualData: ComponentData?) {
        if (actualData != null) {
            title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
            description.text =
                (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            // Reset to ASSIGNED on every bind; only the DOWNLOADING branch below switches it to
            // SUCCESS.
            description.setStatus(StatusMaterial.ASSIGNED)
            // A present image wins over the error drawable; with neither, the view keeps what it
            // showed before.
            val image = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
            if (image != null) {
                this.image.setImage(image)
            } else {
                val imageError =
                    (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)
                if (imageError != null) {
                    this.image.setImage(imageError.drawableRes)
                }
            }

            val newCount = (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0

            // Branch order decides the badge: 150 gives the 99-plus text, 1 gives the flag text, 5
            // with an IsNewComponent also gives the flag text because that check precedes newCount
            // > 0, 5 without it shows "5", and 0 without it clears the text.
            when {
                newCount > 99 -> {
                    badge.text = string(R.string.common_is_new_99)
                }
                newCount == 1 -> {
                    badge.text = string(R.string.common_is_new_status_flag_badge)
                }
                (actualData.data[IsNewComponent::class.java] as? IsNewComponent) != null -> {
                    badge.text = string(R.string.common_is_new_status_flag_badge)
                }
                newCount > 0 -> {
                    badge.text = newCount.toString()
                }
                else -> {
                    badge.text = null
                }
            }
            // Visibility follows the text just set, so a cleared badge, title or description takes
            // no space.
            badge.visibility =
                if (badge.text.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            title.visibility = if (title.text.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            description.visibility = if (description.text.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Only the presence of an ApiFileComponent matters here; its contents are not read.
            val apiFile = actualData.data[ApiFileComponent::class.java] as? ApiFileComponent
            htmlIndicator.visibility = if (apiFile != null) View.VISIBLE else View.GONE

            val status =
                (actualData.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status
            // A missing progress component counts as 0f.
            val progress =
                (actualData.data[ProgressComponent::class.java] as? ProgressComponent)?.count ?: 0f

            val downloadComponent =
                actualData.data[DownloadableComponent::class.java] as? DownloadableComponent
            // Rows without a DownloadableComponent show no action buttons, whatever their status.
            if (downloadComponent != null) {
                // A null or unlisted status falls through to Unit and leaves the buttons from the
                // previous bind as they were.
                when (status) {
                    DownloadStatus.NONE -> {
                        showAction(DOWNLOAD)
                    }

                    DownloadStatus.IN_QUEUE -> {
                        showAction(REMOVE_QUEUE)
                    }

                    DownloadStatus.PAUSED -> {
                        showAction(DOWNLOAD, CANCEL)
                    }

                    DownloadStatus.DOWNLOADED -> {
                        showAction(REMOVE)
                    }

                    DownloadStatus.DOWNLOADING -> {
                        showAction(PAUSE, CANCEL)
                        description.setStatus(StatusMaterial.SUCCESS)
                        // The float is truncated, so 42.7 becomes 42; the bar's value is only
                        // updated in this state.
                        this.progress.progress = progress.toInt()
                    }

                    else -> Unit
                }
            } else {
                showAction()
            }
            // Status is read even without a DownloadableComponent, so the bar appears whenever the
            // status is DOWNLOADING.
            this.progress.visibility = if (status == DownloadStatus.DOWNLOADING) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Calling with no actions hides all five buttons; strings not matched by the when are ignored.
     */
    private fun showAction(vararg action: String) {
        download.visibility = View.GONE
        remove.visibility = View.GONE
        removeFromQueue.visibility = View.GONE
        pause.visibility = View.GONE
        cancel.visibility = View.GONE

        action.forEach {
            when (it) {
                CANCEL -> cancel.visibility = View.VISIBLE
                REMOVE -> remove.visibility = View.VISIBLE
                REMOVE_QUEUE -> removeFromQueue.visibility = View.VISIBLE
                PAUSE -> pause.visibility = View.VISIBLE
                DOWNLOAD -> download.visibility = View.VISIBLE
            }
        }
    }
}
