/*
 * A section's statistic, holding one statistic per material inside it.
 */
package com.elberex.learn.services.api.dto.training_statistic

@Suppress("PropertyName")
class SectionStatisticDto(val id: Int, val materials_statistic: List<MaterialStatisticDto>)
