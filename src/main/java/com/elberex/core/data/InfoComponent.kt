/*
 * Holds one non-null info string, which cannot change after construction.
 */
package com.elberex.core.data

class InfoComponent(val info: String)
