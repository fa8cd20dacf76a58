/*
 * Enumerates result categories, including None for no result.
 */
package com.elberex.core.data

enum class ResultType {
    Training,
    Test,
    Survey,
    Kpi,
    None,
    Events,
    LearningPrograms
}
