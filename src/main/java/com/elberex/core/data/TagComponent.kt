/*
 * Holds one non-null tag title string that never changes.
 */
package com.elberex.core.data

class TagComponent(val tagTitle: String)
