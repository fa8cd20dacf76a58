/*
 * Holds a description text, which is allowed to be null here.
 */
package com.elberex.core.data

class DescriptionComponent(val description: String?)
