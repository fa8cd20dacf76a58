/*
 * Shared navigation base for the info module: it wraps BaseRouter with a tablet flag and declares
 * the abstract start methods that platform routers implement. handleModuleArguments is the entry
 * point that turns incoming InfoModuleArguments into navigation. With skipHomeScreen set it
 * replaces the current screen; otherwise it opens screens on top. Tablet paths often hand
 * arguments to the current screen instead of opening a new one.
 */
package com.elberex.info

import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.SearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

abstract class InfoRouter(
    router: Router<Screen<*, *, *, *, *>>,
    private val isTablet: Boolean
) : BaseRouter(router) {

    var materialsExpandedItems: List<ComponentData> = emptyList()
    fun isTablet(): Boolean {
        return isTablet
    }

    /**
     * Replaces, rather than pushes, the details screen, choosing the tablet or phone class from
     * the stored flag.
     */
    private fun replaceMaterialDetailsScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>?,
        offset: Int,
        expanded: List<ComponentData>
    ) {
        val arguments =
            MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        if (isTablet) {
            replace(DetailsTabletScreen::class.java, arguments)
        } else {
            replace(InfoMaterialDetailsAndroidScreen::class.java, arguments)
        }
    }

    fun replaceInteractiveCatalogScreen(id: Int) {
        replace(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    private fun replaceMaterialsListScreen(categoryId: Int) {
        val args = MaterialsArguments(categoryId)
        if (isTablet) {
            // The safe cast makes this a no-op on tablets when the current screen is not
            // MainTabletScreen.
            val currentScreen = currentScreen as? MainTabletScreen
            currentScreen?.setArguments(args)
        } else {
            replace(MaterialsAndroidScreen::class.java, args)
        }
    }

    /**
     * On tablets it sets list arguments on whatever screen is current, and does nothing if there
     * is none. On phones it pushes a list through startMaterialsListScreen.
     */
    private fun performStartMaterialListScreen(categoryId: Int) {
        if (isTablet) {
            val args = MaterialsArguments(categoryId)
            currentScreen?.setArguments(args)
        } else {
            startMaterialsListScreen(categoryId)
        }
    }

    fun startMaterialsListScreen(categoryId: Int) {
        val args = MaterialsArguments(categoryId)
        if (isTablet) {
            replaceOnContainer(MaterialsAndroidScreen::class.java, args)
        } else {
            forward(MaterialsAndroidScreen::class.java, args)
        }
    }

    /**
     * Types other than CATEGORY, INTERACTIVE and MATERIAL are ignored in both branches.
     */
    fun handleModuleArguments(arguments: InfoModuleArguments) {
        if (arguments.skipHomeScreen) {
            when (arguments.type) {
                InfoModuleArguments.InfoType.CATEGORY -> replaceMaterialsListScreen(arguments.categoryId)
                InfoModuleArguments.InfoType.INTERACTIVE -> replaceInteractiveCatalogScreen(
                    arguments.categoryId
                )
                // Opened without source data, at offset 0 and with nothing expanded.
                InfoModuleArguments.InfoType.MATERIAL -> replaceMaterialDetailsScreen(
                    arguments.categoryId,
                    arguments.materialId,
                    null,
                    0,
                    emptyList()
                )
                else -> {}
            }
        } else {
            when (arguments.type) {
                InfoModuleArguments.InfoType.CATEGORY -> performStartMaterialListScreen(arguments.categoryId)
                InfoModuleArguments.InfoType.INTERACTIVE -> startInteractiveCatalogScreen(
                    arguments.categoryId
                )
                InfoModuleArguments.InfoType.MATERIAL -> {
                    // The list is opened before the details, so on phones the details screen sits
                    // above the list in the stack.
                    startMaterialsListScreen(arguments.categoryId)
                    startMaterialDetailsScreen(
                        arguments.categoryId,
                        arguments.materialId,
                        null,
                        0,
                        emptyList()
                    )
                }
                else -> {}
            }
        }
    }

    fun showDetailsScreen() {
        // Does nothing unless the current screen is a SearchTabletScreen.
        if (currentScreen is SearchTabletScreen) {
            (currentScreen as? SearchTabletScreen)?.showRightScreen()
        }
    }

    fun hideDetailsScreen() {
        // Like showDetailsScreen, this acts only on a SearchTabletScreen and otherwise leaves the
        // screen unchanged.
        if (currentScreen is SearchTabletScreen) {
            (currentScreen as? SearchTabletScreen)?.hideRightScreen()
        }
    }

    abstract fun startInteractiveCatalogScreen(id: Int)

    abstract fun startSearchScreen(categoryId: Int)

    abstract fun startSearchScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>,
        offset: Int,
        expanded: List<ComponentData>
    )

    abstract fun startImageScreen(path: String)

    abstract override fun startCertificateShareScreen(certificate: Certificate)

    abstract fun startScreenshotsScreen()

    abstract fun startMaterialDetailsScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>?,
        offset: Int,
        expanded: List<ComponentData>
    )

    abstract fun startEmptyMaterialsListScreen()

    abstract fun startFavoritesScreen()

    /**
     * The callback travels inside PdfArguments, so the PDF screen decides when it runs.
     */
    fun startPdfScreen(title: String, url: String, function: () -> Unit) {
        forward(PdfAndroidScreen::class.java, PdfArguments(title, url, function))
    }
}
