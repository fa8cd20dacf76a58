/*
 * Training widget content: its TrainingItem entries, as one array.
 */
package com.elberex.core.view.results_widget

class TrainingData(val trainings: Array<TrainingItem>) : WidgetData
