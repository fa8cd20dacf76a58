/*
 * Wraps one query string in a type of its own, as ByTag does for a tag name.
 */
package com.elberex.learningprograms.data.db.bean

class ByQuery(val query: String)
