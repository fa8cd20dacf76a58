package com.elberex.core.screens.profile.progress.discover.adapter

import com.elberex.core.view.results_widget.DiscoverItem

/**
 * A discover video of the dashboard with the redraw to run once its like has been sent.
 */
class DiscoverPair(val discover: DiscoverItem, val refresh: (DiscoverItem) -> Unit)
