/*
 * A field-less singleton object, so every reference is identical.
 */
package com.elberex.core.data

object IsFeedbackAvailableComponent
