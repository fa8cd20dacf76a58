/*
 * A single connectivity check, implemented by EventsContextInteractorService.
 */
package com.elberex.events.services

interface EventsContextInteractorServiceInterface {
    fun isOnline(): Boolean
}
