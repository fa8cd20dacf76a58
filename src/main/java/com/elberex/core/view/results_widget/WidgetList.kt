package com.elberex.core.view.results_widget

/**
 * Widget content that is a list of items.
 */
class WidgetList<T> : ArrayList<T>, WidgetData {

    constructor() : super()

    constructor(items: Collection<T>) : super(items)
}
