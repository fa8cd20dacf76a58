/*
 * Wall-clock time in whole seconds, truncated from System.currentTimeMillis.
 */
package com.elberex.core

object SystemExt {
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}
