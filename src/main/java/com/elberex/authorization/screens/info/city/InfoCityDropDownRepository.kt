/*
 * In-memory store of String values by Int key, with @Singleton sharing one injected instance.
 */
package com.elberex.authorization.screens.info.city

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

@Singleton
class InfoCityDropDownRepository : MemoryRepository<Int, String>()
