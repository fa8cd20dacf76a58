package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoConstants
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

/**
 * @property interactorService used to get definite category by id
 */
@Singleton
class InfoCategoryProvider
@Inject constructor(
        @InfoDao helperInterface: DaoProvider,
        private val interactorService: InfoContextInteractorServiceInterface)
    : DaoExtender<Int, InfoCategory>(helperInterface, InfoCategory::class.java) {

    init {
        // Enables the DAO's object cache, so lookups by id can reuse instances already loaded in
        // this singleton instead of building new ones each time.
        dao.setObjectCache(true)
    }

    // CATEGORY_SCREENSHOTS is the screenshot category, CATEGORY_FAVORITES the favorites category
    override fun getObject(id: Int): InfoCategory = when (id) {
        InfoConstants.CATEGORY_SCREENSHOTS -> interactorService.screenshotCategory
        InfoConstants.CATEGORY_FAVORITES -> interactorService.favoritesCategory
        else -> super.getObject(id)!!
    }

    /**
     * Return InfoCategory service info
     * @param id of Category
     * @return InfoCategory with title and html or null if something wrong
     */
    fun getInteractive(id: Int): InfoCategory? =
            try {
                // Only title and html are selected, so the other fields of the returned category
                // stay at their defaults. Returns null when no row has this id.
                dao.queryBuilder()
                        .selectColumns("title")
                        .selectColumns("html")
                        .where().idEq(id).queryForFirst()
            } catch (e: SQLException) {
                // A query failure is printed and reported as null, the same result as a missing
                // row.
                e.printStackTrace()
                null
            }

    /**
     * @return list of all Categories in database with id and update date
     */
    val updates: List<InfoCategory> get() =
        try {
            // Returns partial categories holding only id and updatedAt. On SQLException the list
            // is empty, so callers cannot tell a failure from an empty table.
            dao.queryBuilder()
                    .selectColumns("id", "updatedAt")
                    .query()
        } catch (e: SQLException) {
            emptyList()
        }

    /**
     * @param id of parent Category
     * @return name String of Category
     */
    fun getCategoryName(id: Int): String {
        try {
            val categoryName = dao.queryBuilder()
                    .selectColumns("title")
                    .where()
                    .idEq(id)
                    .queryForFirst()
            if (categoryName != null) {
                return categoryName.title
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // An empty string means either no category with this id or a failed query.
        return ""
    }

    /**
     * @return downloadables of all Categories that have one
     */
    val downloadableList: List<Downloadable> get() =
        try {
            val consumerList = dao.queryBuilder()
                    .selectColumns("id", "downloadable")
                    .query()
            ArrayList<Downloadable>().apply {
                consumerList.forEach {
                    // Categories without a downloadable are skipped, so the result may be shorter
                    // than the number of rows.
                    it.downloadable?.let { downloadable ->
                        add(downloadable)
                    }
                }
            }
        } catch (e: SQLException) {
            emptyList()
        }
}
