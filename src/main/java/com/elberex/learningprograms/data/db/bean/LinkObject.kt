/*
 * A serializable wrapper around a single string value.
 */
package com.elberex.learningprograms.data.db.bean

import java.io.Serializable

class LinkObject(val value: String) : Serializable
