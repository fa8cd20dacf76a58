/*
 * Pairs the current attempt number with the total count of attempts.
 */
package com.elberex.core.data

class AttemptsComponent(val attempt: Int, val attemptsCount: Int)
