/*
 * Singleton object carrying no data, only its own type.
 */
package com.elberex.core.data

object IsFeedbackWatchAvailableComponent
