package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Category view dates not yet reported to the server.
 */
@Singleton
class InfoCategoryViewDateProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoCategoryViewDate>(daoProvider, InfoCategoryViewDate::class.java)
