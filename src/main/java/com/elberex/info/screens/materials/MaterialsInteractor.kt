/*
 * Turns information categories and their materials into ordered maps from a sub-category component
 * to its material components, for a materials screen. Data comes either straight from the compound
 * provider or through the compound repository's emit listener. There, getSubCategories converts
 * the result and shapes it by view type before mapComponents builds the map. The new-count badge
 * is zeroed, recounted or removed depending on the view. formMapWithSubcategoriesAndMaterials and
 * formListFromMap convert between the map shape and a flat list in which each header precedes its
 * children.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoMaterialListConverter
import com.elberex.info.services.InfoSubCategoryMapper
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor
import java.util.LinkedList

import javax.inject.Inject

/**
 * Only the link provider is injected; the other collaborators are pulled from the application
 * assembly at construction and cast to their types.
 */
class MaterialsInteractor @Inject constructor(private val adaptationLinkProvider: AdaptationLinkProvider) : Interactor() {
    private val mapper: InfoSubCategoryMapper = BaseApp.getApplication().assembly.getInstance(InfoSubCategoryMapper::class.java) as InfoSubCategoryMapper
    private val subCategoryConverter: InfoMaterialListConverter = BaseApp.getApplication().assembly.getInstance(InfoMaterialListConverter::class.java) as InfoMaterialListConverter
    private val compoundRepository: InfoCompoundRepository = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java) as InfoCompoundRepository
    private val compoundProvider: InfoCompoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java) as InfoCompoundProvider

    /**
     * Loads all categories from the provider, converts them and zeroes every badge count, so this
     * path shows no new-count numbers.
     */
    suspend fun getSubCategoriesAndMaterials(): Map<ComponentData, List<ComponentData>> {
        val data = subCategoryConverter.convert(InfoDatabaseData(compoundProvider.getCategories()))
        for (data in data) {
            (data.data[IsNewCountComponent::class.java] as IsNewCountComponent?)?.count = 0
        }
        return mapComponents(data)
    }

    /**
     * Results arrive asynchronously through listener. The pair carries the category matching id
     * (null if none is found) and the shaped map. Errors and completion are forwarded unchanged.
     */
    fun getSubCategories(id: Int?, minimalVisibleItems: Int, type: Int, listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>) {
        // A null id means no CategoryID filter is passed, so the repository query is unfiltered.
        val filters = if (id != null) {
            arrayOf(InfoRepository.CategoryID(id))
        } else {
            arrayOf<InfoRepository.CategoryID>()
        }
        compoundRepository.getData(args = *filters, listener = EmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source ->
                    val converted = subCategoryConverter.convert(data)
                    val category = data.categories.find { it.id == id }
                    // SEARCH_VIEW zeroes counts, FAVORITES_VIEW keeps only favourite items, and
                    // CATEGORY_VIEW or any other value falls to the else branch.
                    val resultList = when (type) {
                        SEARCH_VIEW -> {
                            converted.forEach { data ->
                                (data.data[IsNewCountComponent::class.java] as IsNewCountComponent?)?.count = 0
                            }
                            converted
                        }

                        FAVORITES_VIEW -> {
                            // The filter predicate also mutates each component before deciding. It
                            // replaces items with only favourites, sorted by order from high to
                            // low with null orders last. It sets the badge to the number of new
                            // favourites, and keeps the component only if any favourites remain.
                            val favorites = converted.filter { componentData ->
                                (componentData.data[ListComponent::class.java] as ListComponent?)?.let {
                                    (componentData.data[ListComponent::class.java] as ListComponent?)?.items =
                                        it.items?.asSequence()
                                            ?.sortedByDescending { (it.data[OrderComponent::class.java] as OrderComponent?)?.order }
                                            ?.filter { (it.data[IsFavoriteComponent::class.java] as IsFavoriteComponent?) != null }
                                            ?.toList() ?: emptyList()
                                }
                                (componentData.data[IsNewCountComponent::class.java] as IsNewCountComponent?)?.let {
                                    (componentData.data[IsNewCountComponent::class.java] as IsNewCountComponent?)?.count =
                                        (componentData.data[ListComponent::class.java] as ListComponent?)
                                            ?.items
                                            ?.count { (it.data[IsNewComponent::class.java] as IsNewComponent?) != null } ?: 0
                                }
                                ((componentData.data[ListComponent::class.java] as ListComponent?)
                                        ?.items?.isNotEmpty() ?: false)
                            }
                            // Same badge rule as the else branch, applied after favourites
                            // filtering, so the indexes refer to the filtered and sorted list.
                            favorites.forEach { data ->
                                (data.data[ListComponent::class.java] as ListComponent?)?.items?.let { items ->
                                    // The new-count badge stays only if a new item lies beyond the visible ones
                                    var result = false
                                    // Only indexes from minimalVisibleItems onward are checked.
                                    // With minimalVisibleItems = 3 and five items where only index
                                    // 1 is new, indexes 3 and 4 are checked, nothing is found and
                                    // the badge is removed. If minimalVisibleItems is at least the
                                    // item count, the range is empty and the badge is always
                                    // removed.
                                    for (index in minimalVisibleItems until items.size) {
                                        if (items[index].contains(IsNewComponent)) {
                                            result = true
                                        }
                                    }
                                    if (result.not()) {
                                        data -= IsNewCountComponent::class.java
                                    }
                                }
                            }
                            favorites
                        }

                        else -> {
                            // A component whose ListComponent has null items is left untouched and
                            // keeps its badge.
                            converted.forEach { data ->
                                (data.data[ListComponent::class.java] as ListComponent?)?.items?.let { items ->
                                    var result = false
                                    for (index in minimalVisibleItems until items.size) {
                                        if (items[index].contains(IsNewComponent)) {
                                            result = true
                                        }
                                    }
                                    if (result.not()) {
                                        data -= IsNewCountComponent::class.java
                                    }
                                }
                            }
                            converted
                        }
                    }
                    val components = mapComponents(resultList)
                    listener.onSuccess(Pair(category, components), source)
                }.onCompleted { listener.onCompleted() }
                .build())
    }

    /**
     * Pairs each component with its items, using an empty list when there are none. It then drops
     * pairs without items, so empty sub-categories never reach the screen. The map keeps the
     * list's order.
     */
    private fun mapComponents(list: List<ComponentData>): Map<ComponentData, List<ComponentData>> {
        return list.asSequence().map { componentData ->
            Pair(componentData, (componentData.data[ListComponent::class.java] as ListComponent?)?.items
                    ?: emptyList())
        }.toMap().filter {
            it.value.isNotEmpty()
        }
    }

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        compoundProvider.addMaterialStatisticIsFavorite(InfoMaterialIsFavorite(id, isFavorite))
    }

    /**
     * Null entries and group entries are discarded. The remaining materials' parent ids, with -1
     * for a missing one, are sent to the provider to fetch their sub-categories.
     */
    suspend fun formMapWithSubcategoriesAndMaterials(list: List<ComponentData?>): Map<ComponentData, List<ComponentData>> {
        val materials = list.filter { it != null && !it.contains(IsGroupComponent) }
        val categories = compoundProvider.getSubCategories(*materials.map { (it?.data?.get(ParentIdComponent::class.java) as ParentIdComponent?)?.id
                ?: -1 }.toIntArray())?.map { mapper.map(it) } ?: emptyList()
        // Badges are zeroed because this map is built from an arbitrary material list, not a
        // category view.
        categories.forEach { it -> (it.data[IsNewCountComponent::class.java] as IsNewCountComponent?)?.count = 0 }
        return if (materials.isNotEmpty()) {
            // Each sub-category gets the materials whose parent id equals its IdComponent id.
            // Sub-categories with no match map to an empty list here and are skipped later by
            // formListFromMap.
            categories.asSequence().map { componentData -> Pair(componentData, materials.filter { (it?.data?.get(ParentIdComponent::class.java) as ParentIdComponent?)?.id == (componentData.data[IdComponent::class.java] as IdComponent?)?.id }.filterNotNull()) }.toMap()
        } else {
            emptyMap()
        }
    }

    /**
     * Flattens in map iteration order: each non-empty entry adds its key as a header, followed by
     * all of its values.
     */
    fun formListFromMap(data: Map<ComponentData, List<ComponentData>>): List<ComponentData> {
        val list = LinkedList<ComponentData>()
        data.forEach {
            if (it.value.isNotEmpty()) {
                list.add(it.key)
                list.addAll(it.value)
            }
        }
        return list
    }

    /**
     * A null url is passed to the link provider as an empty string.
     */
    suspend fun getExternalLink(url: String?, withToken: Boolean): String = adaptationLinkProvider.get(url ?: "", withToken)

    /**
     * Records through the provider that the material with this id has been viewed.
     */
    suspend fun updateIsNew(id: Int) {
        compoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
    }

    /**
     * Not a suspend function, unlike the other provider calls here.
     */
    fun getCategoryName(categoryId: Int) = compoundProvider.getCategoryName(categoryId)

    /**
     * View type codes compared in getSubCategories against its type argument.
     */
    companion object {
        const val SEARCH_VIEW = 0
        const val FAVORITES_VIEW = 1
        const val CATEGORY_VIEW = 2
    }
}
