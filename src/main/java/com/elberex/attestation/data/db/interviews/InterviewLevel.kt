/*
 * ORMLite table of interview levels, referenced from Interview rows through their level_id column.
 */
package com.elberex.attestation.data.db.interviews

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InterviewLevel {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var timestamp: Long = 0
}
