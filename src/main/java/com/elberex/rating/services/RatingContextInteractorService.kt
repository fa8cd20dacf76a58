/*
 * Reports whether the device is online, for RatingInteractor.
 */
package com.elberex.rating.services

interface RatingContextInteractorService {
    fun isOnline(): Boolean
}
