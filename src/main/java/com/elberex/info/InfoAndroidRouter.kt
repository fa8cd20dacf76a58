/*
 * Android implementation of InfoRouter that picks phone or tablet screens for each navigation
 * request. Each start method checks isTablet(). On tablets it sets the dual-pane main screen as
 * root, swaps content into a container with replaceOnContainer, or passes arguments into the right
 * pane of the current DualPaneScreen. On phones it pushes a full screen with forward. Several
 * tablet paths cast currentScreen to DualPaneScreen, so they require the current screen to be a
 * dual-pane one.
 */
package com.elberex.info

import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateArguments
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.empty.EmptyStubScreen
import com.elberex.info.screens.favorite.FavoritesAndroidScreen
import com.elberex.info.screens.images.ImageAndroidScreen
import com.elberex.info.screens.images.ImageArguments
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class InfoAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet isTablet: Boolean
) : InfoRouter(router, isTablet) {

    override fun startMainScreen() {
        if (isTablet()) {
            setRoot(MainTabletScreen::class.java)
        } else {
            setRoot(InfoCategoriesAndroidScreen::class.java)
        }
    }

    override fun startInteractiveCatalogScreen(id: Int) {
        // On tablets the container is first replaced with EmptyStubScreen; after that, the catalog
        // is pushed on both layouts.
        if (isTablet()) {
            replaceOnContainer(EmptyStubScreen::class.java)
        }
        forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    override fun startSearchScreen(categoryId: Int) {
        // Delegates with material id -1, no source data, offset 0 and nothing expanded.
        startSearchScreen(categoryId, -1, emptyMap(), 0, emptyList())
    }

    override fun startSearchScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>,
        offset: Int,
        expanded: List<ComponentData>
    ) {
        // Both layouts get the same MaterialsArguments; only the target screen class depends on
        // the device type.
        forward(
            if (isTablet()) MaterialSearchTabletScreen::class.java
            else SearchAndroidScreen::class.java,
            MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        )
    }

    override fun startImageScreen(path: String) {
        forward(ImageAndroidScreen::class.java, ImageArguments(path))
    }

    override fun startCertificateShareScreen(certificate: Certificate) {
        forward(ShareCertificateAndroidScreen::class.java, ShareCertificateArguments(certificate))
    }

    override fun startScreenshotsScreen() {
        // On tablets the screenshots screen goes into the container instead of being pushed as a
        // new screen.
        if (isTablet()) {
            replaceOnContainer(ScreenshotsAndroidScreen::class.java)
        } else {
            forward(ScreenshotsAndroidScreen::class.java)
        }
    }

    /**
     * Uses a non-safe cast, so it throws if the current screen is not a DualPaneScreen; callers
     * reach it only while a details or search tablet screen is showing.
     */
    private fun setDetailsAndMaterialsTabletRightArgs(args: MaterialsArguments) {
        val screen = currentScreen
        val dualPaneScreen = screen as DualPaneScreen<*, *, *, *, *>
        dualPaneScreen.setArgumentsToRight(args)
    }

    /**
     * On tablets the result depends on the current screen. From MainTabletScreen it pushes
     * DetailsTabletScreen and fills its right pane with the full arguments. From
     * DetailsTabletScreen or MaterialSearchTabletScreen it only refreshes the right pane. On any
     * other tablet screen it does nothing. On phones it always pushes the details screen.
     */
    override fun startMaterialDetailsScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>?,
        offset: Int,
        expanded: List<ComponentData>
    ) {
        val args =
            MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        if (isTablet()) {
            when (val currentScreen = currentScreen) {
                is MainTabletScreen -> {
                    forward(DetailsTabletScreen::class.java, args)
                    // the screen just opened by forward, not the one matched above
                    val screen = this.currentScreen
                    val dualPaneScreen = screen as DualPaneScreen<*, *, *, *, *>
                    dualPaneScreen.setArgumentsToRight(args)
                }
                is DetailsTabletScreen,
                is MaterialSearchTabletScreen -> {
                    // Only the category and material ids are passed on; sourceData, offset and
                    // expanded from the caller are dropped here.
                    setDetailsAndMaterialsTabletRightArgs(MaterialsArguments(categoryId, materialId))
                }
            }
        } else {
            forward(InfoMaterialDetailsAndroidScreen::class.java, args)
        }
    }

    override fun startEmptyMaterialsListScreen() {
        // The list opens with category id -1 and no other arguments.
        forward(MaterialsAndroidScreen::class.java, MaterialsArguments(-1))
    }


    override fun startFavoritesScreen() {
        // Favorites reuse the materials arguments with the CATEGORY_FAVORITES id as the category.
        val args = MaterialsArguments(InfoConstants.CATEGORY_FAVORITES)
        if (isTablet()) {
            replaceOnContainer(FavoritesAndroidScreen::class.java, args)
        } else {
            forward(FavoritesAndroidScreen::class.java, args)
        }
    }

}
