/*
 * Short name for ProgramMaterialTestQuestionDto, used by the test questions response.
 */
package com.elberex.learningprograms.data.api.response

typealias TestQuestionDto = ProgramMaterialTestQuestionDto
