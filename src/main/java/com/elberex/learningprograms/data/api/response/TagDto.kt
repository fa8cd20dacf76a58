/*
 * A tag from the API; Tag turns a missing name into an empty string.
 */
package com.elberex.learningprograms.data.api.response

class TagDto(val name: String?)
