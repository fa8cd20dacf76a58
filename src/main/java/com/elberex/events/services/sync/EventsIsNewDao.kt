/*
 * Opens the separate "events_is_new" database, version 1, holding one EventIsNew table.
 */
package com.elberex.events.services.sync

import android.content.Context

import com.elberex.events.services.EventIsNew
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class EventsIsNewDao @Inject constructor(@AppContext context: Context) :
    AndroidDaoProvider(context, "events_is_new", null, version) {
    override fun getTables(): Array<Class<*>> {
        return arrayOf<Class<*>>(EventIsNew::class.java)
    }

    companion object {
        private const val version = 1
    }
}
