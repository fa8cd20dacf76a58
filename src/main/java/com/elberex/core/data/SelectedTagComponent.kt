/*
 * Holds one non-null tag string that is fixed at construction.
 */
package com.elberex.core.data

class SelectedTagComponent(val tag: String)
