/*
 * Data class pairing a MaterialStatus with a count; equality compares both.
 */
package com.elberex.core.data

data class MaterialGroupBean(val status: MaterialStatus, val count: Int)
