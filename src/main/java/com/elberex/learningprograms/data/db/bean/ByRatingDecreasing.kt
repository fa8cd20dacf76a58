/*
 * A stateless singleton with no fields; only its type carries meaning.
 */
package com.elberex.learningprograms.data.db.bean

object ByRatingDecreasing
