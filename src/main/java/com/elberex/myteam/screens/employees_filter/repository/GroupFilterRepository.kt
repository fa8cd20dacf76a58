package com.elberex.myteam.screens.employees_filter.repository

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

/** The group ids ticked per group type in the employees filter. */
@Singleton
class GroupFilterRepository : MemoryRepository<String, Int>()
