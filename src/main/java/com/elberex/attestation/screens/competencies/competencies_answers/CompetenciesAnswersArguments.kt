/*
 * Arguments naming a competency test and the answer page to open first.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersArguments(val id: Int, val position: Int) : ScreenArguments
