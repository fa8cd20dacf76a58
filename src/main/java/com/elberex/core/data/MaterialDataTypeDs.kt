/*
 * Enumerates the kinds of material a material data source can describe.
 */
package com.elberex.core.data

enum class MaterialDataTypeDs{
    COURSE,
    TESTS,
    SURVEY,
    COMPETENCIES,
    VIDEO,
    OTHER,
    LEARNING_PROGRAM
}
