/*
 * Sends info-module analytics actions through the app's AnalyticTracker and measures category and
 * material load times with a TimeLogger. The timings are written only to the debug log. Button
 * events send a bare action name, while the two learn events share one action and tag it with a
 * content type. Each timed load uses one fixed key, so its start, checkpoint and end calls must
 * refer to the same event.
 */
package com.elberex.info.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class InfoAnalitycService {

	/**
	 * Both helpers are taken from the application assembly when the singleton is constructed, so
	 * the assembly must be ready by then.
	 */
	private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
	private val timeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

	companion object InfoAnalytic {
		const val OPEN_INFO_MODULE = "info_module_open"
		const val OPEN_MATERIAL_BTN = "info_material_open_btn"
		const val OPEN_PDF_IN_MATERIAL_BTN = "info_material_pdf_open_btn"

		const val START_PDF = "documents_pdf"
		const val START_HTML = "documents_html"

		const val SHARE_PDF_BTN = "info_material_pdf_share_btn"
		const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
		const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
		const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"

		const val SEARCH_BTN = "info_search_btn"
		const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"

		const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
		const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"
	}

	fun sendPdfStartLearnEvent(documentId: Int, documentName: String?){
		// For id 12 and name "Guide" the value is "[12] Guide", and a null name prints as "null".
		// The result is cut to the tracker's eventValueRange.
		val eventValue = String.format("[%d] %s", documentId, documentName).cutInRangeIfNeeded(tracker.eventValueRange)
		tracker.sendAction("started_learning_content",
				Attribute("content_name", eventValue),
				Attribute("content_type", START_PDF))
	}

	fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String?){
		val eventValue = String.format("[%d] %s", categoryId, htmlName).cutInRangeIfNeeded(tracker.eventValueRange)
		// Uses the same action name as the PDF event; only content_type tells the two apart.
		tracker.sendAction("started_learning_content",
				Attribute("content_name", eventValue),
				Attribute("content_type", START_HTML))
	}

	fun sendInfoModuleOpenEvent() {
		tracker.sendAction(OPEN_INFO_MODULE)
	}

	fun sendMaterialOpenEvent() {
		tracker.sendAction(OPEN_MATERIAL_BTN)
	}

	fun sendPdfInMaterialOpenEvent() {
		tracker.sendAction(OPEN_PDF_IN_MATERIAL_BTN)
	}

	fun sendPdfShareEvent() {
		tracker.sendAction(SHARE_PDF_BTN)
	}

	fun sendInteractiveCatalogOpenEvent() {
		tracker.sendAction(OPEN_INTERACTIVE_CATALOG_BTN)
	}

	fun sendCatalogDownloadEvent() {
		tracker.sendAction(DOWNLOAD_CATALOG_BTN)
	}

	fun sendCatalogDeleteEvent() {
		tracker.sendAction(DELETE_CATALOG_BTN)
	}

	fun sendBtnSearchEvent() {
		tracker.sendAction(SEARCH_BTN)
	}

	fun sendAddToFavoriteEvent() {
		tracker.sendAction(ADD_TO_FAVORITE_BTN)
	}

	fun startCategoriesLoadEvent() {
		timeLogger.startEvent(TIME_LOAD_CATEGORIES_EVENT)
	}

	fun checkpointCategoriesLoadEvent(source: String) {
		// Logs the time returned for this checkpoint; source only labels the log line.
		val time = timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
		Log.d("TIME LOGGER", " Load categories from $source: $time ms")
	}

	fun endCategoriesLoadEvent() {
		// Records a final checkpoint before reading the total for the load.
		timeLogger.checkPointEvent(TIME_LOAD_CATEGORIES_EVENT)
		val timeTotal = timeLogger.getTimeTotal(TIME_LOAD_CATEGORIES_EVENT)
		Log.d("TIME LOGGER", "Load categories end: $timeTotal ms")
	}



	fun startMaterialsLoadEvent(){
		timeLogger.startEvent(TIME_LOAD_MATERIALS_EVENT)
	}

	fun checkpointMaterialsLoadEvent(source: String) {
		val time = timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
		Log.d("TIME LOGGER", "Load materials from $source: $time ms")
	}

	fun endMaterialsLoadEvent() {
		timeLogger.checkPointEvent(TIME_LOAD_MATERIALS_EVENT)
		val timeTotal = timeLogger.getTimeTotal(TIME_LOAD_MATERIALS_EVENT)
		Log.d("TIME LOGGER", " Load materials end: $timeTotal ms")
	}

}
