package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Favourite changes not yet reported to the server.
 */
@Singleton
class InfoMaterialIsFavoriteProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoMaterialIsFavorite>(daoProvider, InfoMaterialIsFavorite::class.java)
