/*
 * Holds one immutable integer count of reviews, set at construction.
 */
package com.elberex.core.data

class ReviewCountComponent(val count: Int)
