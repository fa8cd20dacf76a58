package com.elberex.core.services.events

import com.elberex.core.data.api.ApiFile
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * An event (training session, meeting...) as the server sends it and the events store keeps it.
 * Dates are in seconds. userStatus: 0 not signed up, 1-6 the states of the sign-up.
 * type 2 is an online event; withoutDate 1 is a planned event with no date yet.
 */
@DatabaseTable
class EventDto : Serializable {
    @DatabaseField(id = true)
    var id: Int = 0
    @DatabaseField
    var name: String? = null
    @DatabaseField
    var description: String? = null
    @DatabaseField
    var schedule: String? = null
    @DatabaseField(columnName = "start_date")
    var startDate: Long = 0
    @DatabaseField(columnName = "end_date")
    var endDate: Long = 0
    @DatabaseField(columnName = "register_end_date")
    var registerEndDate: Long = 0
    @DatabaseField(columnName = "is_new")
    var isNew: Int = 0
    @DatabaseField(columnName = "user_status")
    var userStatus: Int = 0
    @DatabaseField(columnName = "confirm_visit")
    var confirmVisit: Int = 0
    @DatabaseField(columnName = "without_date")
    var withoutDate: Int = 0
    @DatabaseField(columnName = "is_limit_reached")
    var isLimitReached: Int = 0
    @DatabaseField(columnName = "visit_type")
    var visitType: Int = 0
    @DatabaseField(columnName = "type")
    var type: Int = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var files: ArrayList<ApiFile>? = null

    /**
     * The user may still sign up: not signed up, places left, registration still open.
     */
    fun canPartisipate(): Boolean =
        userStatus == 0 && isLimitReached != 1 && System.currentTimeMillis() / 1000 < registerEndDate

    override fun equals(other: Any?): Boolean = other is EventDto && other.id == id

    override fun hashCode(): Int = id
}
