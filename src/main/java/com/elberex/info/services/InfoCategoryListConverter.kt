/*
 * Turns loaded database data into the category list. Two built-in entries come first, followed by
 * each loaded category mapped by InfoCategoryMapper. The context from the assembly only supplies
 * the titles of the built-in entries.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Converter
import com.elberex.core.string
import com.elberex.info.InfoConstants
import com.elberex.info.R
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Singleton

@Singleton
class InfoCategoryListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

	private val categoryMapper = BaseApp.getApplication().assembly.getInstance(InfoCategoryMapper::class.java)
	private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

	override fun convert(data: InfoDatabaseData): List<ComponentData> {
		// Categories are ordered by order, highest first; for example, orders 1, 5, 3 give 5, 3,
		// 1. Equal orders keep their input order. With no categories, the list holds only the two
		// built-in entries.
		return hardcodedCategories() + data.categories.sortedByDescending { it.order }.map { categoryMapper.map(it) }
	}

	// Built-in catalogs shown before the loaded categories
	private fun hardcodedCategories(): List<ComponentData> {
		// Ids CATEGORY_FAVORITES and CATEGORY_SCREENSHOTS are fixed values that mark these two
		// built-in entries. Keep them stable wherever they are matched.
		return listOf(
				ComponentData {
					+IdComponent(InfoConstants.CATEGORY_FAVORITES)
					+TitleComponent(string(context, R.string.info_favorite_catalog_name_text))
					+ImageErrorComponent(R.drawable.ic_favorite_stub)
				},
				ComponentData {
					+IdComponent(InfoConstants.CATEGORY_SCREENSHOTS)
					+TitleComponent(string(context, R.string.info_screens_catalog_name_text))
					+ImageErrorComponent(R.drawable.ic_screenshot_stub)
				}
		)
	}
}
