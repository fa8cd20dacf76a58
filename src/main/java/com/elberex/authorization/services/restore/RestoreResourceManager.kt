package com.elberex.authorization.services.restore

import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the password recovery tabs typed and were sent, per recovery type ("phone" or "email"). One
 * instance, so the values survive switching tabs and leaving the screen.
 */
@Singleton
class RestoreResourceManager @Inject constructor() {

    private class Entry {
        var storedInput = ""
        var lastInput = ""
        var lastCode = ""
        var endTime = 0L
        var sent = false
    }

    private val entries = HashMap<String, Entry>()

    private fun entry(type: String) = entries.getOrPut(type) { Entry() }

    /** The phone or e-mail the last code was sent to. */
    fun getStoredInput(type: String) = entry(type).storedInput

    fun saveStoredInput(type: String, input: String?) {
        entry(type).storedInput = input ?: ""
    }

    fun getLastInput(type: String) = entry(type).lastInput

    fun saveLastInput(type: String, input: String?) {
        entry(type).lastInput = input ?: ""
    }

    fun getLastCode(type: String) = entry(type).lastCode

    fun saveLastCode(type: String, code: String?) {
        entry(type).lastCode = code ?: ""
    }

    /** When a new code may be asked for, in seconds of TimeHandler. */
    fun getEndTime(type: String) = entry(type).endTime

    fun saveEndTime(type: String, time: Long) {
        entry(type).endTime = time
    }

    fun dataHasSent(type: String) {
        entry(type).sent = true
    }

    fun didDataSend(type: String) = entry(type).sent

    fun clear(type: String) {
        entries.remove(type)
    }
}
