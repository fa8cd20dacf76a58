package com.elberex.core.data

import com.elberex.core.data.api.ApiFile

/**
 * В компоненте содержатся файлы видео по качеству
 */
class VideoComponent (val qualityUrl: Map<String, ApiFile>) {

    /**
     * Pairs become the map; if a quality key repeats, the last file wins.
     */
    constructor(vararg qualityUrlPair : Pair<String, ApiFile>): this(qualityUrlPair.toMap())
}
