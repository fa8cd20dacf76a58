package com.elberex.core.view.results_widget

import com.elberex.core.data.api.ApiFile

/**
 * An employee shown in the team widget.
 */
class MyTeamUser(val id: Int, val firstname: String, val lastname: String, val avatar: ApiFile?)
