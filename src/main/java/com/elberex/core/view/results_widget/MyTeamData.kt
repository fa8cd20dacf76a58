/*
 * Team widget content: the employees it shows, as one array.
 */
package com.elberex.core.view.results_widget

class MyTeamData(val users: Array<MyTeamUser>) : WidgetData
