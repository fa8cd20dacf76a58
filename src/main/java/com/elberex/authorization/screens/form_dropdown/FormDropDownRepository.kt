package com.elberex.authorization.screens.form_dropdown

import com.elberex.core.services.MemoryRepository
import javax.inject.Singleton

/**
 * The answers picked on the list screens, by question id.
 */
@Singleton
class FormDropDownRepository : MemoryRepository<Int, String>()
