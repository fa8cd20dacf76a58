/*
 * Opens the "events" database with a single EventDto table, which EventsProvider queries and
 * updates.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.core.services.events.EventDto
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsDao   @Inject constructor(@AppContext context: Context) :
    AndroidDaoProvider(context, "events", null, version) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(EventDto::class.java)
    }

    companion object {
        /**
         * Raising this number marks a schema change of the EventDto table for AndroidDaoProvider.
         */
        private const val version = 4
    }
}
