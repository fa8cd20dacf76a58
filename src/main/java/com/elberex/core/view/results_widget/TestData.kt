/*
 * Tests widget content: the tests it lists, as one array.
 */
package com.elberex.core.view.results_widget

class TestData(val tests: Array<TestItem>) : WidgetData
