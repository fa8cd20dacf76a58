/*
 * One shared DAO wrapper over the stored EventIsNew rows, keyed by their Int id.
 */
package com.elberex.events.services

import com.elberex.events.services.sync.EventsIsNewDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsIsNewProvider @Inject constructor(dao: EventsIsNewDao) :
    DaoExtender<Int, EventIsNew>(dao, EventIsNew::class.java)
