/*
 * Holds one immutable Long time value, named as milliseconds.
 */
package com.elberex.core.data

class TimestampComponent(val timeMs: Long)
