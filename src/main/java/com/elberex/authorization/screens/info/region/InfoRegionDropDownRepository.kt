/*
 * Singleton in-memory store for the chosen region title, keyed by Int.
 */
package com.elberex.authorization.screens.info.region

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

@Singleton
class InfoRegionDropDownRepository : MemoryRepository<Int, String>()
