/*
 * Wraps a name; category is a read-only alias returning that name.
 */
package com.elberex.core.data

class CategoryComponent(val name: String) {

    val category: String
        get() = name
}
