package com.elberex.myteam.screens.employees_filter.repository

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

/** The answers ticked per form question in the employees filter. */
@Singleton
class FormFilterRepository : MemoryRepository<Int, String>()
