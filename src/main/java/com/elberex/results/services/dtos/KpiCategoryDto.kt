/*
 * Holds one KPI category: its numeric code, title and value, with an optional unit.
 */
package com.elberex.results.services.dtos

class KpiCategoryDto(val code: Int, val title: String, val value: Double, val unit: String?)
