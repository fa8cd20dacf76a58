/*
 * A learning-program category from the API: its id, an optional name and its sort order.
 */
package com.elberex.learningprograms.data.api.response

class CategoryDto(val id: Int, val name: String?, val order: Int)
