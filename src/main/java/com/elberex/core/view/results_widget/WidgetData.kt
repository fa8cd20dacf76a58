package com.elberex.core.view.results_widget

/**
 * Content of a profile widget; WidgetDataDeserializer picks the concrete class from the JSON.
 */
interface WidgetData
