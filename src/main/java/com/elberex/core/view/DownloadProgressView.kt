/*
 * Vertical layout with a label above a horizontal progress bar out of 100. setState picks the
 * label text for the given State, adding the percent and size where the state uses them, and shows
 * the bar only while downloading or paused. The view starts in NEED_DOWNLOAD with no size.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.R

/**
 * Download state of a program: a line of text for the state and a progress bar while it is being
 * (or was partly) downloaded.
 */
class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class State { NEED_DOWNLOAD, IN_QUEUE, DOWNLOADING, PAUSED, DOWNLOADED }

    private val label = TextView(context).apply { setTextColor(resources.getColor(R.color.secondary, null)) }
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    /**
     * Can be read from outside but changes only through setState, so the label and the bar stay in
     * step with it.
     */
    var state: State = State.NEED_DOWNLOAD
        private set

    init {
        orientation = VERTICAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setState(State.NEED_DOWNLOAD)
    }

    /**
     * progress is a percent for the bar and for the downloading and paused texts; size is text
     * that is shown only when it is neither null nor empty.
     */
    fun setState(state: State, progress: Int = 0, size: String? = null) {
        this.state = state
        // NEED_DOWNLOAD, DOWNLOADING and DOWNLOADED each have two strings, one of which takes the
        // size; IN_QUEUE and PAUSED ignore size.
        label.text = when (state) {
            State.NEED_DOWNLOAD -> if (size.isNullOrEmpty()) context.getString(R.string.core3_download)
                else context.getString(R.string.core3_download_size, size)
            State.IN_QUEUE -> context.getString(R.string.core3_in_queue)
            State.DOWNLOADING -> if (size.isNullOrEmpty()) context.getString(R.string.core3_downloading, progress)
                else context.getString(R.string.core3_downloading_size, progress, size)
            State.PAUSED -> context.getString(R.string.core3_paused, progress)
            State.DOWNLOADED -> if (size.isNullOrEmpty()) context.getString(R.string.core3_downloaded)
                else context.getString(R.string.core3_downloaded_size, size)
        }
        // Progress is set even while the bar is hidden, so a call without progress resets the bar
        // to 0.
        progressBar.progress = progress
        progressBar.visibility = if (state == State.DOWNLOADING || state == State.PAUSED) View.VISIBLE else View.GONE
    }
}
