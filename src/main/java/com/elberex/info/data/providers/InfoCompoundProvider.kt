/*
 * Builds the info catalogue tree of categories, subcategories and materials from separate local
 * providers, and layers locally recorded offline markers (is-new, favorite, view date) over the
 * stored statistics. Reads follow the hierarchy: category ids find subcategories through their
 * category_id column, subcategory ids find materials through subcategoryId, and each level's
 * statistics are merged with its markers and attached by id. Merging and attaching change the
 * objects the providers return; they are not copied. Writes follow the same hierarchy: deleting a
 * category goes on to delete its subcategories, then their materials and statistics.
 */
package com.elberex.info.data.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.matched
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Singleton

@Singleton
class InfoCompoundProvider {

    /**
     * Each provider is resolved from the application assembly once, when the instance is created.
     * The fields are declared nullable, and every use below asserts them with !!, so a provider
     * that did not resolve fails only when a method first touches it.
     */
    private val categoriesProvider: InfoCategoryProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoCategoryProvider::class.java
        )

    private val categoryStatisticsProvider: InfoCategoryStatisticProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoCategoryStatisticProvider::class.java
        )

    private val subCategoriesProvider: InfoSubCategoryProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoSubCategoryProvider::class.java
        )

    private val materialsProvider: InfoMaterialProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialProvider::class.java
        )

    private val materialStatisticProvider: InfoMaterialStatisticProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialStatisticProvider::class.java
        )

    private val categoryIsNewProvider: InfoCategoryIsNewProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoCategoryIsNewProvider::class.java
        )
    private val categoryViewDateProvider: InfoCategoryViewDateProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoCategoryViewDateProvider::class.java
        )
    private val materialIsNewProvider: InfoMaterialIsNewProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialIsNewProvider::class.java
        )
    private val materialIsFavoriteProvider: InfoMaterialIsFavoriteProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialIsFavoriteProvider::class.java
        )
    private val materialViewDateProvider: InfoMaterialViewDateProvider? =
        BaseApp.getApplication().assembly.getInstance(
            InfoMaterialViewDateProvider::class.java
        )

    /**
     * With ids it loads those categories, and with none it loads all of them. It then fetches
     * every dependent table in bulk, one query per table, and leaves the joining to
     * prepareCategories.
     */
    fun getCategories(vararg categoryIds: Int): List<InfoCategory> {

        // No ids means all categories
        val categories = if (categoryIds.isNotEmpty())
            categoriesProvider!!.getListByIds(categoryIds.toList(), "id")
        else categoriesProvider!!.list
        // This shadows the vararg and holds only ids that were actually found. For example,
        // getCategories(1, 99) with only category 1 stored continues with [1].
        val categoryIds = categories.map { it.id }

        val statistics = categoryStatisticsProvider!!.getListByIds(categoryIds, "id")
        val isNews = categoryIsNewProvider!!.getListByIds(categoryIds, "id")
        val viewDates = categoryViewDateProvider!!.getListByIds(categoryIds, "id")

        // Category ids are matched against category_id here, so the result is all subcategories of
        // the loaded categories, not subcategories with those ids.
        val subCategories = subCategoriesProvider!!.getListByIds(categoryIds, "category_id")
        val subCategoriesIds = subCategories.map { it.id }

        val materials = materialsProvider!!.getListByIds(subCategoriesIds.toList(), "subcategoryId")
        val materialIds = materials.map { it.id }

        val materialStatistics = materialStatisticProvider!!.getListByIds(materialIds, "id")
        val materialIsNews = materialIsNewProvider!!.getListByIds(materialIds, "id")
        val materialIsFavorites = materialIsFavoriteProvider!!.getListByIds(materialIds, "id")
        val materialViewDates = materialViewDateProvider!!.getListByIds(materialIds, "id")

        return prepareCategories(
            categories, statistics, isNews, viewDates,
            subCategories, materials, materialStatistics,
            materialIsNews, materialIsFavorites, materialViewDates
        )
    }

    /**
     * Joins the flat lists into the tree in memory. Statistics are indexed by id, and children are
     * grouped by their parent key, so each category and subcategory finds its children in a single
     * map lookup.
     */
    private fun prepareCategories(
        categories: List<InfoCategory>, categoryStatistics: List<InfoCategoryStatistic>,
        categoryOfflineIsNews: List<InfoCategoryIsNew>,
        categoryOfflineViewDates: List<InfoCategoryViewDate>,
        subCategories: List<InfoSubCategory>, materials: List<InfoMaterial>,
        materialStatistics: List<InfoMaterialStatistic>,
        materialOfflineIsNews: List<InfoMaterialIsNew>,
        materialOfflineIsFavorites: List<InfoMaterialIsFavorite>,
        materialOfflineViewDates: List<InfoMaterialViewDate> ): List<InfoCategory> {

        // associateBy keeps the last entry when ids repeat, so a duplicate statistic row silently
        // replaces the earlier one.
        val statistics =
            mergeCategoryStatistic(categoryStatistics, categoryOfflineIsNews, categoryOfflineViewDates)
                .associateBy { it.id }

        val subs = subCategories.groupBy { it.categoryId }

        val mtrs = materials.groupBy { it.subcategoryId }

        val mSts =
            mergeMaterialStatistic(
                materialStatistics, materialOfflineIsNews,
                materialOfflineIsFavorites, materialOfflineViewDates
            )
                .associateBy { it.id }

        // Build the category -> subcategory -> material tree with statistics attached
        categories.forEach { category ->
            category.statistic = statistics[category.id]
            // A category with no subcategories gets an empty list rather than keeping any previous
            // value. Its statistic becomes null when no row matches.
            category.subcategories = subs[category.id] ?: emptyList()
            category.subcategories.forEach { subcategory ->
                subcategory.materials = mtrs[subcategory.id] ?: emptyList()
                subcategory.materials.forEach { material ->
                    material.statistic = mSts[material.id]
                }
            }
        }
        // Returns the same category objects it received, now with subcategories, materials and
        // statistics assigned.
        return categories
    }

    /**
     * Does the same as getCategories, but starts from subcategories and loads one fewer level.
     * With no ids every subcategory is returned.
     */
    fun getSubCategories(vararg subCategoryIds: Int): List<InfoSubCategory> {

        val subs: List<InfoSubCategory>
        if (subCategoryIds.isNotEmpty())
            subs = subCategoriesProvider!!.getListByIds(subCategoryIds.toList(), "id")
        else subs = subCategoriesProvider!!.list

        val materials =
            materialsProvider!!.getListByIds(subCategoryIds.toList(), "subcategoryId")
        val materialIds = materials.map { it.id }
        val materialStatistics = materialStatisticProvider!!.getListByIds(materialIds, "id")
        val materialIsNews = materialIsNewProvider!!.getListByIds(materialIds, "id")
        val materialIsFavorites = materialIsFavoriteProvider!!.getListByIds(materialIds, "id")
        val materialViewDates = materialViewDateProvider!!.getListByIds(materialIds, "id")

        val mtrs = materials.groupBy { it.subcategoryId }

        val mSts =
            mergeMaterialStatistic(
                materialStatistics, materialIsNews,
                materialIsFavorites, materialViewDates
            )
                .associateBy { it.id }

        // A subcategory with no materials gets an empty list, and a material without a statistic
        // row gets null.
        subs.forEach { subcategory ->
            subcategory.materials = mtrs[subcategory.id] ?: emptyList()
            subcategory.materials.forEach { material ->
                material.statistic = mSts[material.id]
            }
        }
        return subs
    }

    /**
     * Stores only the downloaded tables. The offline marker tables are left untouched, so recorded
     * views, favorites and is-new marks survive a refresh.
     */
    fun addAll(model: InfoDatabaseData) {
        categoriesProvider!!.addList(model.categories)
        categoryStatisticsProvider!!.addList(model.categoryStatistics)
        subCategoriesProvider!!.addList(model.subCategories)
        materialsProvider!!.addList(model.materials)
        materialStatisticProvider!!.addList(model.materialStatistics)
    }

    /**
     * Category statistics share the category's id, so the same id list removes both. Subcategory
     * ids are read before deleteSubCategories removes those rows, so they can still be found.
     */
    fun deleteCategories(ids: List<Int>) {
        categoriesProvider!!.deleteListByIds(ids, "id")
        categoryStatisticsProvider!!.deleteListByIds(ids, "id")
        val subIds =
            subCategoriesProvider!!.getListByIds(ids, "category_id").map { it.id }
        deleteSubCategories(subIds)
    }

    /**
     * Material ids are looked up by subcategoryId before the cascade, so deleting a subcategory
     * also removes its materials and their statistics.
     */
    fun deleteSubCategories(ids: List<Int>) {
        subCategoriesProvider!!.deleteListByIds(ids, "id")
        val materialIds =
            materialsProvider!!.getListByIds(ids, "subcategoryId").map { it.id }
        deleteMaterials(materialIds)
    }

    fun deleteMaterials(ids: List<Int>) {
        materialsProvider!!.deleteListByIds(ids, "id")
        materialStatisticProvider!!.deleteListByIds(ids, "id")
    }

    /**
     * Updates go through addList, the same call addAll uses to store downloaded statistics.
     */
    fun updateCategoryStatistics(statisitcs: List<InfoCategoryStatistic>) =
        categoryStatisticsProvider!!.addList(statisitcs)

    fun updateMaterialStatistics(statistics: List<InfoMaterialStatistic>) =
        materialStatisticProvider!!.addList(statistics)

    /**
     * Returns whatever the provider exposes as updates. This class does not filter or merge that
     * list.
     */
    fun getCategoriesUpdates(): List<InfoCategory> = categoriesProvider!!.updates

    fun getSubCategoriesUpdates(): List<InfoSubCategory> = subCategoriesProvider!!.updates

    fun getMaterialsUpdates(): List<InfoMaterial> = materialsProvider!!.updates

    /**
     * The result has one entry for each stored online statistic among the ids. Offline markers for
     * an id that has no online row are dropped, because the merge only walks the online list.
     */
    fun getMaterialStatistic(vararg id: Int) : List<InfoMaterialStatistic> {
        val ids = id.toList()
        val offlineMaterialStatistic = materialStatisticProvider!!.getListByIds(ids, "id")
        val offlineMaterialNews = materialIsNewProvider!!.getListByIds(ids, "id")
        val offlineMaterialFavorites = materialIsFavoriteProvider!!.getListByIds(ids, "id")
        val offlineMaterialDates = materialViewDateProvider!!.getListByIds(ids, "id")

        return mergeMaterialStatistic(
                offlineMaterialStatistic,
                offlineMaterialNews,
                offlineMaterialFavorites,
                offlineMaterialDates)
    }

    // Applies locally stored offline changes on top of the online statistics
    private fun mergeCategoryStatistic(onlineStatistics: List<InfoCategoryStatistic>,
                                       offlineIsNew: List<InfoCategoryIsNew>,
                                       offlineViewDate: List<InfoCategoryViewDate>
    ) : List<InfoCategoryStatistic> {

        // Offline rows are indexed by id so each online statistic needs one lookup per marker
        // kind.
        val isNews = offlineIsNew.associateBy { it.id }
        val viewDates = offlineViewDate.associateBy { it.id }

        onlineStatistics.forEach {
            // Having any is-new record for the id forces isNew to false, whatever that record
            // contains. Without a record the online value stays.
            if (isNews[it.id] != null)
                it.isNew = false
            val date = viewDates[it.id]
            if (date != null)
                it.viewDate = date.viewDate
        }

        return onlineStatistics
    }

    // Applies locally stored offline changes on top of the online statistics
    private fun mergeMaterialStatistic(onlineStatistics: List<InfoMaterialStatistic>,
                                       offlineIsNew: List<InfoMaterialIsNew>,
                                       offlineIsFavorite: List<InfoMaterialIsFavorite>,
                                       offlineViewDate: List<InfoMaterialViewDate>
    ) : List<InfoMaterialStatistic> {

        val isNews = offlineIsNew.associateBy { it.id }
        val isFavorites = offlineIsFavorite.associateBy { it.id }
        val viewDates = offlineViewDate.associateBy { it.id }

        onlineStatistics.forEach {
            // Holds the is-new record itself. As in the category merge, only its presence matters.
            val isNotEmpty = isNews[it.id]
            if (isNotEmpty != null)
                it.isNew = false
            val favorite = isFavorites[it.id]
            if (favorite != null)
                // Unlike is-new, the favorite value is copied as it is, so an offline record can
                // both set and clear the flag.
                it.isFavorite = favorite.isFavorite
            val date = viewDates[it.id]
            if (date != null)
                it.viewDate = date.viewDate
        }

        return onlineStatistics
    }

    /**
     * This is the single-id form of the category merge. When no statistic is stored it returns a
     * new default built from the id. The offline view date and is-new marker are applied only to a
     * stored statistic, since both assignments use ?. on it.
     */
    fun getCategoryStatistic(id: Int): InfoCategoryStatistic {

        val onlineInfoCategoryStatistic = categoryStatisticsProvider!!.getObject(id)
        val offlineViewDate = categoryViewDateProvider!!.getObject(id)

        if (offlineViewDate != null)
            onlineInfoCategoryStatistic?.viewDate = offlineViewDate.viewDate
        if (categoryIsNewProvider!!.getObject(id) != null)
            onlineInfoCategoryStatistic?.isNew = false

        return onlineInfoCategoryStatistic ?: InfoCategoryStatistic(id, true, 0)
    }

    /**
     * These add-methods record user-side state in the offline tables. The online statistics stay
     * unchanged, and the markers are applied each time statistics are read.
     */
    fun addCategoryStatisticView(value: InfoCategoryViewDate) =
        categoryViewDateProvider!!.addObject(value)

    fun addCategoryStatisticIsNew(value: InfoCategoryIsNew) =
        categoryIsNewProvider!!.addObject(value)

    fun addMaterialStatisticView(value: InfoMaterialViewDate) =
            materialViewDateProvider!!.addObject(value)

    fun addMaterialStatisticIsNew(value: InfoMaterialIsNew) =
            materialIsNewProvider!!.addObject(value)

    fun addMaterialStatisticIsFavorite(value: InfoMaterialIsFavorite) =
            materialIsFavoriteProvider!!.addObject(value)

    /**
     * The lambda's parameter types show that the pairs from matched can hold null on either side.
     * mapNotNull drops pairs that have no material, while a material without a statistic keeps a
     * null statistic.
     */
    fun getMaterialsById(vararg id: Int) : List<InfoMaterial> {
        val materials = materialsProvider!!.getListByIds(id.toList(), "id")
        val statistics = getMaterialStatistic(*id)

        return materials.matched(statistics) { material, statistic ->
                    material?.id == statistic?.id
                }
                .mapNotNull { (material, statistic) ->
                    material?.statistic = statistic
                    material
                }
    }

    /**
     * Delegates to the category provider. No statistics are merged here.
     */
    fun getDownloadableList() : List<Downloadable> = categoriesProvider!!.downloadableList

    fun getCategoryName(id: Int) : String? = categoriesProvider!!.getCategoryName(id)

    /**
     * Unlike addAll and the delete methods, this also empties all five offline marker tables.
     */
    fun clear() {
        categoriesProvider!!.deleteAll()
        categoryStatisticsProvider!!.deleteAll()
        subCategoriesProvider!!.deleteAll()
        materialsProvider!!.deleteAll()
        materialStatisticProvider!!.deleteAll()

        categoryIsNewProvider!!.deleteAll()
        categoryViewDateProvider!!.deleteAll()
        materialIsNewProvider!!.deleteAll()
        materialIsFavoriteProvider!!.deleteAll()
        materialViewDateProvider!!.deleteAll()
    }

    /**
     * The total counts online items marked new, minus the local is-new records for each kind. For
     * example, 5 new categories with 2 local records plus 10 new materials with 3 local records
     * gives 5 - 2 + 10 - 3 = 10. The sum is then converted with toInt.
     */
    fun getNewCount() : Int {
        val onlineCatCount = categoryStatisticsProvider!!.newCount
        val localCatCount = categoryIsNewProvider!!.size
        val onlineMatCount = materialStatisticProvider!!.newCount
        val localMatCount = materialIsNewProvider!!.size
        return (onlineCatCount - localCatCount + (onlineMatCount - localMatCount)).toInt()
    }
}
