package com.elberex.core.data

import com.elberex.core.view.SectorItemWithoutContext

/**
 * The sectors of a round progress chart, and the count they are parts of.
 */
class ArcSectorComponent(val sectors: Array<SectorItemWithoutContext>, val maxCount: Int)
