/*
 * Drives the screenshots list. Each show reloads the files from the interactor, and the typed
 * query filters them by name. Rename and delete go through the interactor first; only on success
 * is the view updated row by row. The full list is kept in screenshots while the view gets only
 * the filtered part, so changing the filter needs no reload.
 */
package com.elberex.info.screens.screenshots

import androidx.appcompat.widget.SearchView
import com.elberex.info.InfoRouter
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class ScreenshotsPresenter @Inject constructor() :
    ListPresenter<InfoRouter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>(),
    SearchView.OnQueryTextListener {

    /**
     * The name search typed last; kept while the menu is made again.
     */
    var filter: String? = null
        private set

    private var screenshots: List<InfoScreenshotsBean> = emptyList()

    /**
     * Reloads on every show, so the list matches the files as they are when the screen returns.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        screenshots = interactor.getScreenshotsList()
        showScreenshots()
    }

    private fun showScreenshots() {
        // Case-insensitive substring match: an empty or null filter keeps every screenshot, and a
        // null name counts as empty, so it matches only an empty filter.
        val filter = filter.orEmpty()
        view.setData(screenshots.filter { it.screenName.orEmpty().contains(filter, ignoreCase = true) })
    }

    fun onScreenshotClick(screenshot: InfoScreenshotsBean) {
        screenshot.path?.let { router.startImageScreen(it) }
    }

    fun onRenameClick(screenshot: InfoScreenshotsBean) {
        screenshot.path?.let { view.showRenameDialog(it, screenshot.screenName.orEmpty()) }
    }

    fun onRemoveClick(screenshot: InfoScreenshotsBean) {
        screenshot.path?.let { view.showRemoveDialog(it) }
    }

    /**
     * True when the file now has the new name; otherwise the user is told why not.
     */
    fun renameScreenshot(path: String, newName: String): Boolean {
        // Checked before the file is touched: a 51-character name is refused and the limit is
        // shown.
        if (newName.length > MAX_NAME_LENGTH) {
            view.showToastErrorRename(true, MAX_NAME_LENGTH)
            return false
        }
        // A failed rename shows the general error rather than the length one.
        if (!interactor.renameFile(path, newName)) {
            view.showToastErrorRename(false, MAX_NAME_LENGTH)
            return false
        }
        view.renameByPath(path, newName)
        return true
    }

    fun removeScreenshot(path: String) {
        if (interactor.removeFile(path)) {
            // Also dropped from the kept list, so a later change of filter does not bring the
            // deleted file back.
            screenshots = screenshots.filter { it.path != path }
            view.removeByPath(path)
        } else {
            view.showToastErrorRemove()
        }
    }

    /**
     * Returning false leaves submit to the SearchView's default; filtering already happens on
     * every change.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false

    override fun onQueryTextChange(newText: String): Boolean {
        filter = newText
        showScreenshots()
        return true
    }

    companion object {
        const val MAX_NAME_LENGTH = 50
    }
}
