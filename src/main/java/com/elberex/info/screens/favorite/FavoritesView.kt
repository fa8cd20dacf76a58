/*
 * Favorites list view that reuses the materials list behaviour and changes only its placeholder
 * layout, title, swipe setting and menu.
 */
package com.elberex.info.screens.favorite

import android.view.Menu

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.InfoModuleDescription
import com.elberex.info.R
import com.elberex.info.screens.materials.MaterialsAndroidView

import javax.inject.Inject

class FavoritesView @Inject constructor(
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager,
    moduleDescription: InfoModuleDescription
) : MaterialsAndroidView(isTablet, configurationManager, moduleDescription) {

    override fun getEmptyViewLayoutId(): Int = R.layout.favorite_placeholder

    /**
     * On tablets the module title is shown; on other devices the favorites catalog name is shown
     * instead.
     */
    override fun getTitle(): String {
        if (isTablet) {
            return moduleDescription.title
        }
        return context.getString(R.string.info_favorite_catalog_name_text)
    }

    override fun isSwipeEnabled(): Boolean = false
    override fun getMenuResourceId(): Int = R.menu.info_search_menu
    /**
     * Expands the search action view before the base class prepares the menu, so the search field
     * on this screen starts out expanded rather than collapsed.
     */
    override fun prepareMenu(menu: Menu) {
        menu.findItem(R.id.action_search)
            .let { it.actionView as CustomSearchView }
            .onActionViewExpanded()
        super.prepareMenu(menu)
    }
}
