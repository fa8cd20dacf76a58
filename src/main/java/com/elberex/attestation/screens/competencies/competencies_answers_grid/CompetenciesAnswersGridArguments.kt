/*
 * Arguments naming the competency test whose answers the grid shows.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersGridArguments(val id: Int) : ScreenArguments
