package com.elberex.core.view.results_widget

import com.elberex.core.data.api.ApiFile

/**
 * Video files of a month-focus material by quality.
 */
class Video(val sd: ApiFile?, val hd: ApiFile?)
