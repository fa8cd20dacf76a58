/*
 * Holds a type as a nullable string rather than as an id.
 */
package com.elberex.core.data

class TypeStringComponent(val type: String?)
