/*
 * Maps one stored category to a ComponentData for the category list. It carries the id, title,
 * optional image, download info, an initial download state, the count of new materials and the
 * HTML file for this device form.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

class InfoCategoryMapper @Inject constructor(@IsTablet val isTablet: Boolean) : Mapper<InfoCategory, ComponentData> {

	private val stringProvider = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)

	override fun map(from: InfoCategory): ComponentData {
		return ComponentData {
			+IdComponent(from.id)
			+TitleComponent(from.title)
			+from.image?.let { ImageComponent(it) }

			from.downloadable?.let {
				// A zero or negative size adds neither the download component nor the size
				// description.
				if (it.size > 0) {
					+DownloadableComponent(it)
					+DescriptionComponent(stringProvider.getDownloadString(FileSizeUtils.readableFileSize(it.size)))
				}
			}

			+DownloadStatusComponent(DownloadStatus.NONE)
			+ProgressComponent(0f, 0f)

			var newCount = 0



			 // Counts materials across all subcategories whose statistic marks them new, and a
			 // missing statistic counts as not new. For example, subcategories holding [new, old]
			 // and [new] give 2.
			 val collectorModules = from.subcategories
					 .sortedByDescending { it.sort }
					 .flatMap { it.materials }


			if(collectorModules.isNotEmpty()) {
				newCount = collectorModules.filter { it.statistic?.isNew == true }
						.count { true }
			}



			+IsNewCountComponent(newCount)
			+if (from.statistic?.isNew == true) IsNewComponent else null



			from.html?.let {
				// Tablets take the desktop file and other devices the mobile one. If the chosen
				// file is null, no file component is added, with no fallback to the other.
				val apiFile = if (isTablet) it.desktop else it.mobile
				apiFile?.let {
					+ApiFileComponent(it)
				}
			}

		}
	}
}
