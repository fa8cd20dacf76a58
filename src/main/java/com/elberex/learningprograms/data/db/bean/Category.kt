/*
 * Serializable category model that is built either empty or from a nullable CategoryDto, and whose
 * identity rests on id alone.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.CategoryDto

import java.io.Serializable

class Category : Serializable {
    var id: Int = -1
    var name: String = ""
    var order: Int = 0

    constructor()

    /**
     * A null DTO falls back to the same values as the no-arg constructor: id -1, empty name and
     * order 0.
     */
    constructor(categoryDto: CategoryDto?) {
        this.id = categoryDto?.id ?: -1
        this.name = categoryDto?.name ?: ""
        this.order = categoryDto?.order ?: 0
    }

    /**
     * Hash and equality both use only id. Two categories with id 5 but different names are equal,
     * and every default-built instance shares id -1.
     */
    override fun hashCode(): Int {
        return id * 31
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false

        val category = other as Category?
        return category!!.id == id
    }
}
