/*
 * Tablet search screen that pairs a search list as the left pane with a material details screen as
 * the right pane. The pane classes are given by getLeftScreenClass and getRightScreenClass.
 * getLeft and getRight narrow the inherited panes to those types. Arguments set on this screen are
 * passed on unchanged to both panes.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.info.InfoRouter
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialSearchTabletScreen @Inject constructor(
    presenter: MaterialSearchTabletPresenter,
    view: MaterialSearchTabletView,
    interactor: Interactor
) : SearchTabletScreen<InfoRouter, MaterialSearchTabletPresenter, MaterialSearchTabletView, Interactor, MaterialsArguments>(presenter, view, interactor) {

    override fun setArguments(args: MaterialsArguments) {
        // The screen's own arguments are set first, then the same object goes to the left pane and
        // then the right pane.
        super.setArguments(args)
        left.setArguments(args)
        right.setArguments(args)
    }

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return SearchAndroidScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return InfoMaterialDetailsAndroidScreen::class.java
    }

    /**
     * Throws ClassCastException if the inherited left pane is of any other class; the same holds
     * for the cast in getRight.
     */
    override fun getLeft(): SearchAndroidScreen {
        return super.getLeft() as SearchAndroidScreen
    }

    override fun getRight(): InfoMaterialDetailsAndroidScreen {
        return super.getRight() as InfoMaterialDetailsAndroidScreen
    }

}
