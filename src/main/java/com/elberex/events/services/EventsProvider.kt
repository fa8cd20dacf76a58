/*
 * Stores events and plans in the local EventDto table and reads them back with filter, count and
 * new-flag queries. setEvents is the write path: it chooses between a full replace and a partial
 * replace by scope, and drops rows by the same filters that getList uses to read. Plans and events
 * are rows of the same table, told apart by without_date in the drop methods and by start_date in
 * the new-item counts. addEventToCalendar copies one event into the device calendar with a
 * reminder.
 */
package com.elberex.events.services

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract

import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventDto
import com.elberex.objectstore.DaoExtender

import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsProvider @Inject constructor(dao: EventsDao) :
    DaoExtender<Int, EventDto>(dao, EventDto::class.java) {


    /**
     * Null filters return the inherited list without filtering. Codes 1 and 2 select visit_type 1
     * and 2, and codes 4 and 3 select type 1 and 2. When neither code of a pair is present, the
     * value defaults to 2, so [1] gives visit_type = 1 AND type = 2, and [] gives visit_type = 2
     * AND type = 2.
     */
    fun getList(filters: List<Int>?): List<EventDto>? {
        if (filters == null) return list
        val queryBuilder = dao.queryBuilder().where()
        val byOffline = filters.contains(1)
        val byOnline = filters.contains(2)
        val byPayments = filters.contains(4)
        val byPayed = filters.contains(3)
        val visitType = if (byOffline) {
            if (byOnline) {
                queryBuilder.eq("visit_type", 1).or().eq("visit_type", 2)
            } else {
                queryBuilder.eq("visit_type", 1)
            }
        } else {
            queryBuilder.eq("visit_type", 2)
        }
        val paymentTypes = if (byPayments) {
            if (byPayed) {
                queryBuilder.eq("type", 1).or().eq("type", 2)
            } else {
                queryBuilder.eq("type", 1)
            }
        } else {
            queryBuilder.eq("type", 2)
        }
        // and(visitType, paymentTypes) combines the two clauses built above on the same where, so
        // the two groups are ANDed while the choices inside each group stay ORed.
        return queryBuilder.and(visitType, paymentTypes).query()
    }


    fun getHasPlans(): Boolean {
        return try {
            // Any query failure is reported as having no plans.
            dao.queryBuilder().where().eq("without_date", 1).countOf() > 0
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Only the filtered rows with withoutDate == 1 are deleted, so plans outside the current
     * filters survive.
     */
    fun dropPlans(filters: List<Int>?) {
        val eventDtos: MutableCollection<*>? =
            getList(filters)?.mapNotNull { if (it?.withoutDate == 1) it else null }?.toMutableList()
        deleteListObjects(eventDtos)
    }

    fun dropEvents(filters: List<Int>?) {
        val eventDtos: MutableCollection<*>? =
            getList(filters)?.mapNotNull { if (it?.withoutDate == 0) it else null }?.toMutableList()
        deleteListObjects(eventDtos)
    }

    /**
     * Only end_date is selected. A missing id returns 0.
     */
    fun getDate(id: Int): Long {
        val queryBuilder = dao.queryBuilder().selectColumns("end_date").where()
        queryBuilder.idEq(id)
        return queryBuilder.queryForFirst()?.endDate ?: 0
    }

    fun addEventToCalendar(event: EventDto): String? {
        val projection = arrayOf(CalendarContract.Calendars._ID)
        val cr = BaseApp.getApplication().contentResolver
        val tz = TimeZone.getDefault()
        // The first visible primary calendar is tried. If there is none, the lowest-id visible
        // calendar is used.
        var calendars: Cursor = cr.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection, CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1",
            null,
            CalendarContract.Calendars._ID + " ASC"
        )
        var calID: Long = 0
        if (calendars.count <= 0) {
            calendars.close()
            val selection = CalendarContract.Calendars.VISIBLE + " = 1"
            calendars = cr.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection, selection,
                null,
                CalendarContract.Calendars._ID + " ASC"
            )
        }
        // With no visible calendar at all, nothing is inserted and null is returned.
        if (calendars.moveToFirst()) {
            calID = calendars.getLong(0)

            val values = ContentValues()
            // Dates are stored in seconds and the calendar takes milliseconds: 60 becomes 60000.
            values.put(CalendarContract.Events.DTSTART, event.startDate * 1000)
            values.put(CalendarContract.Events.DTEND, event.endDate * 1000)
            values.put(CalendarContract.Events.TITLE, event.name)
            values.put(CalendarContract.Events.DESCRIPTION, event.description)
            values.put(CalendarContract.Events.CALENDAR_ID, calID)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
            val uri: Uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)
            calendars.close()
            // The new calendar event's id is the last segment of the inserted URI. It links the
            // reminder and is returned to the caller.
            val eventId = uri.lastPathSegment
            val creator = ContentValues()
            // 1440 minutes is 24 hours before the start.
            val minutes = 1440
            creator.put(CalendarContract.Reminders.EVENT_ID, eventId)
            creator.put(CalendarContract.Reminders.MINUTES, minutes) // За день до
            cr.insert(CalendarContract.Reminders.CONTENT_URI, creator)
            return eventId
        }
        calendars.close()
        return null
    }

    val countAllNewEvents: Int
        get() = try {
            dao.queryBuilder().where().eq("is_new", 1).countOf().toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }

    /**
     * Rows with start_date 0 count as plans here. All matching rows are loaded just to take the
     * size, and errors give 0.
     */
    fun countNewPlans(): Int = try {
            dao.queryBuilder()
                .where().eq("start_date", 0).and().eq("is_new", 1)
                .query().size
        } catch (t: Throwable) {
            0
        }

    fun countNewEvents(): Int = try {
            dao.queryBuilder()
                .where().gt("start_date", 0).and().eq("is_new", 1)
                .query().size
        } catch (t: Throwable) {
            0
        }

    /**
     * The row is re-read, its isNew flag is cleared, and it is saved back through addObject.
     */
    fun dropIsNew(id: Int) {
        var event: EventDto? = null
        val queryBuilder = dao.queryBuilder().where()
        queryBuilder.idEq(id)
        event = queryBuilder.queryForFirst()
        event?.isNew = 0
        addObject(event)
    }

    /**
     * Any scope other than these three, including null, changes nothing. Old rows are dropped
     * before the new ones are added, so the new rows are not deleted by the drop.
     */
    fun setEvents(it: List<EventDto>?, scope: String?, filters: List<Int>?) {
        when (scope) {
            "all" -> {
                set(it)
            }
            "my_events" -> {
                dropEvents(filters)
                addList(it)
            }
            "plans" -> {
                dropPlans(filters)
                addList(it)
            }
        }
    }
}
