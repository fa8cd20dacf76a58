package com.elberex.core.data

import com.elberex.core.data.api.ProfileBean
import com.elberex.core.view.results_widget.Widget

/**
 * The profile screen's data: the user's profile and the widgets of the progress tab.
 */
class ProfileWidgets(val widgets: List<Widget>, val profile: ProfileBean)
