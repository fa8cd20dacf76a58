/*
 * Wraps one tag name in a type of its own, alongside ByCategory and ByQuery.
 */
package com.elberex.learningprograms.data.db.bean

class ByTag(val tag: String)
