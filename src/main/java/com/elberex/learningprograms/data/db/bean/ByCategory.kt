/*
 * Wraps one category id in a type of its own, as ByTag and ByQuery do for a tag and a text.
 */
package com.elberex.learningprograms.data.db.bean

class ByCategory(val categoryId: Int)
