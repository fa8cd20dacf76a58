/*
 * Another name for ProgramMaterialStatisticDto, with no fields of its own.
 */
package com.elberex.learningprograms.data.api.response

typealias MaterialStatisticsDto = ProgramMaterialStatisticDto
