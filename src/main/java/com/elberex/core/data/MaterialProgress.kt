/*
 * Holds a progress count together with its maximum, both as integers.
 */
package com.elberex.core.data

class MaterialProgress(val count: Int, val max: Int)
