/*
 * Another name for ProgramStatisticDto; ProgramStatisticsResponse types its list with it.
 */
package com.elberex.learningprograms.data.api.response

typealias LearningProgramStatisticsDto = ProgramStatisticDto
