package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Material view dates not yet reported to the server.
 */
@Singleton
class InfoMaterialViewDateProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoMaterialViewDate>(daoProvider, InfoMaterialViewDate::class.java)
