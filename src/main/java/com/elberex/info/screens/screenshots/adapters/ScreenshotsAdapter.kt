/*
 * Shows screenshot beans in a RecyclerView and sends taps back to ScreenshotsPresenter. The whole
 * list is replaced through set, while a delete or rename patches only the matching row by path, so
 * only that row is redrawn.
 */
package com.elberex.info.screens.screenshots.adapters

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.ScreenshotsPresenter

/**
 * Rows of screenshots: a preview and the name; a tap opens it, the buttons rename or delete it.
 */
class ScreenshotsAdapter(private val presenter: ScreenshotsPresenter) :
    RecyclerView.Adapter<ScreenshotsAdapter.ScreenshotHolder>() {

    /**
     * The adapter's own list: set copies the given items in, so later changes to the caller's list
     * do not reach it.
     */
    private val items = mutableListOf<InfoScreenshotsBean>()

    fun set(list: List<InfoScreenshotsBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun removeByPath(path: String) {
        // An unknown path is ignored; when several rows share a path, only the first is touched.
        val index = items.indexOfFirst { it.path == path }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * The file keeps its folder and extension, as ScreenshotsInteractor.renameFile names it.
     */
    fun renameByPath(path: String, name: String) {
        val index = items.indexOfFirst { it.path == path }
        if (index >= 0) {
            items[index].screenName = name
            // Folder, then the new name, then the old extension: "/a/b/old.png" renamed to "new"
            // becomes "/a/b/new.png"; a path with no slash gets no folder part.
            items[index].path = path.substring(0, path.lastIndexOf("/") + 1) + name + path.substring(path.lastIndexOf("."))
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenshotHolder =
        ScreenshotHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_screenshot, parent, false))

    override fun onBindViewHolder(holder: ScreenshotHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ScreenshotHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val rename: View = itemView.findViewById(R.id.rename)
        private val remove: View = itemView.findViewById(R.id.remove)

        fun bind(screenshot: InfoScreenshotsBean) {
            title.text = screenshot.screenName
            // Decoded at a quarter of the width and height (inSampleSize 4) to keep previews
            // small; a file that cannot be decoded yields null, which clears the image.
            image.setImageBitmap(BitmapFactory.decodeFile(screenshot.path, BitmapFactory.Options().apply { inSampleSize = 4 }))
            // Listeners are set again on each bind, so a recycled holder acts on the bean it now
            // shows.
            itemView.setOnClickListener { presenter.onScreenshotClick(screenshot) }
            rename.setOnClickListener { presenter.onRenameClick(screenshot) }
            remove.setOnClickListener { presenter.onRemoveClick(screenshot) }
        }
    }
}
