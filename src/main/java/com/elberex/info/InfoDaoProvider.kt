/*
 * Declares the info module's local object store. It hands AndroidDaoProvider the name "info", a
 * null third argument and version 14, and lists the entity classes stored in it.
 */
package com.elberex.info

import android.content.Context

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
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class InfoDaoProvider @Inject constructor(
    @AppContext context: Context
) : AndroidDaoProvider(context, "info", null, 14) {
    /**
     * The classes are grouped as content (categories, subcategories, materials), statistics,
     * per-category new and view-date records, and per-material new, favorite and view-date
     * records.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            InfoCategory::class.java,
            InfoSubCategory::class.java,
            InfoMaterial::class.java,

            InfoCategoryStatistic::class.java,
            InfoMaterialStatistic::class.java,

            InfoCategoryIsNew::class.java,
            InfoCategoryViewDate::class.java,

            InfoMaterialIsNew::class.java,
            InfoMaterialIsFavorite::class.java,
            InfoMaterialViewDate::class.java,
        )
    }
}
