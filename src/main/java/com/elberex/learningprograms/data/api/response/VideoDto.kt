/*
 * Pair of optional video files, one SD and one HD.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.ApiFile

class VideoDto(
        val sd: ApiFile?,
        val hd: ApiFile?
)
