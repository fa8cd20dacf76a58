package com.elberex.attestation.data.db.tests

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A level of tests; the tests of an unavailable level are shown locked.
 */
@DatabaseTable
class TestLevel {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var isAvailable: Boolean = true

    @DatabaseField
    var timestamp: Long = 0
}
