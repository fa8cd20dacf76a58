/*
 * Android view for the screenshots list that builds a ScreenshotsAdapter over the presenter, fills
 * and edits it by file path when the presenter asks, and shows rename, delete and error UI whose
 * results go back to the presenter. A search menu item switches the view into search mode, where
 * an empty result shows a separate placeholder and list scrolling is turned off. The presenter
 * receives the query text, and its stored filter restores the search when the menu is prepared
 * again.
 */
package com.elberex.info.screens.screenshots

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.info.InfoModuleDescription
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.adapters.ScreenshotsAdapter

import javax.inject.Inject

class ScreenshotsAndroidView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val moduleDescription: InfoModuleDescription
) : ElberexListView<ScreenshotsPresenter, ScreenshotsAdapter>() {

    /**
     * Looked up on first use, once the layout root is available.
     */
    private val searchEmptyView: View by lazy { root.findViewById<View>(R.id.empty_search) }
    override fun getLayoutId() = R.layout.screen_screenshots

    override fun createAdapter(): ScreenshotsAdapter {
        return ScreenshotsAdapter(presenter)
    }

    override fun onEmpty() {
        // In search mode an empty result shows the search placeholder instead of the base class's
        // empty state.
        if (isSearch) {
            searchEmptyView.visibility = View.VISIBLE
        } else {
            super.onEmpty()
        }
    }

    override fun onNotEmpty() {
        if (isSearch) {
            searchEmptyView.visibility = View.GONE
        } else {
            super.onNotEmpty()
        }
    }

    /**
     * True between expanding and collapsing the search action; it decides which empty state
     * onEmpty and onNotEmpty use.
     */
    private var isSearch: Boolean = false

    override fun getTitle(): String {
        // Tablets show the module title, while phones show a fixed catalog name.
        return if (isTablet) moduleDescription.title
        else context.getString(R.string.info_screens_catalog_name_text)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.info_search_menu
    }

    fun setData(sourceData: List<InfoScreenshotsBean>) {
        adapter.set(sourceData)
    }

    fun showRenameDialog(path: String, name: String) {
        val alert = AlertDialog.Builder(context)
        alert.setTitle(context.getString(R.string.info_screenshot_rename_button))

        val inflater = LayoutInflater.from(context)
        // Inflated against root for layout params but not attached, because the dialog holds the
        // layout.
        val layout = inflater.inflate(R.layout.dialog_screenshot_rename, root as ViewGroup, false)

        val editText = layout.findViewById<EditText>(R.id.screenshot_edit_name)
        editText.setText(name)
        editText.setSelection(name.length)
        editText.requestFocus()
        alert.setView(layout)

        // No listeners are given here; the positive button gets its own handler after the dialog
        // is shown.
        alert.setPositiveButton(android.R.string.ok, null)
        alert.setNegativeButton(android.R.string.cancel, null)

        val showDialog = alert.show()
        // getButton returns the button only once the dialog is shown, so the handler is attached
        // here. A listener passed to the builder would close the dialog on every tap.
        val button = showDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // the dialog stays open until the rename succeeds
        button.setOnClickListener {
            // Leading and trailing characters with codes up to a space are trimmed before the
            // presenter checks the name.
            if (presenter.renameScreenshot(path, editText.text.toString().trim { it <= ' ' }))
                showDialog.dismiss()
        }
    }

    fun showRemoveDialog(path: String) {
        val alert = AlertDialog.Builder(context)
        alert.setTitle(context.getString(R.string.info_screen_confirm_delete_alert_text))

        // Removal happens only after the user confirms, and the presenter gets the path.
        alert.setPositiveButton(R.string.info_screen_confirm_alert_delete_button) { _, _ ->
            presenter.removeScreenshot(path)
        }
        alert.setNegativeButton(android.R.string.cancel, null)
        alert.show()
    }

    fun showToastErrorRename(isWrongName: Boolean, maxScreenShotName: Int) {
        // isWrongName selects the length-limit message formatted with maxScreenShotName; otherwise
        // a general rename failure text is shown.
        val text =
            if (isWrongName) context.getString(
                R.string.info_screenshot_name_exceeded_error_text,
                maxScreenShotName
            )
            else context.getString(R.string.info_screens_unable_rename_alert_text)

        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showToastErrorRemove() {
        Notifier.notify(root, R.string.info_screenshot_remove_error, Notifier.Length.LONG)
    }

    fun removeByPath(path: String) {
        adapter.removeByPath(path)
    }

    fun renameByPath(path: String, name: String) {
        adapter.renameByPath(path, name)
    }

    override fun prepareMenu(menu: Menu) {
        val searchMenuItem = menu.findItem(R.id.action_search)
        // Both callbacks return true so the action view is allowed to expand and collapse.
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isSearch = true
                setScrolableEnable(false)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                isSearch = false
                // Leaving search hides the search placeholder, which onNotEmpty no longer handles
                // once isSearch is false.
                searchEmptyView.visibility = View.GONE
                setScrolableEnable(true)
                return true
            }
        })
        // setup search view
        val searchViewItem = searchMenuItem.actionView
        val searchField: CustomSearchView = searchViewItem as CustomSearchView
        // Returning false leaves closing to the SearchView's own behavior.
        searchField.setOnCloseListener(SearchView.OnCloseListener { false })
        // The presenter acts as SearchView's query text listener, so it gets every query change
        // and submit.
        searchField.setOnQueryTextListener(presenter)

        // setup state search view
        val filter = presenter.filter
        // A non-empty filter kept by the presenter re-expands search, which also runs the expand
        // callback above. setQuery with false fills the field without submitting.
        if (!StringUtils.isEmpty(filter)) {
            searchMenuItem.expandActionView()
            setScrolableEnable(false)
            searchField.setQuery(filter, false)
        }
    }
}
