/*
 * Short name for ProgramMaterialQuestionSectionDto, used by the test sections response.
 */
package com.elberex.learningprograms.data.api.response

typealias TestSectionDto = ProgramMaterialQuestionSectionDto
