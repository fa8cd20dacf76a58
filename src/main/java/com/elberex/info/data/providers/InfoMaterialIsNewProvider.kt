/*
 * A singleton table, injected with the info DaoProvider, that holds the materials whose seen state
 * is still waiting for the server.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Materials seen but not yet reported to the server.
 */
@Singleton
class InfoMaterialIsNewProvider @Inject constructor(@InfoDao daoProvider: DaoProvider) :
    DaoExtender<Int, InfoMaterialIsNew>(daoProvider, InfoMaterialIsNew::class.java) {

    /**
     * A full table count: every row still waiting to be reported.
     */
    val size: Long
        get() = dao.countOf()
}
