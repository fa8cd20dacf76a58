/*
 * Arguments naming a competency test and the order its skills are listed in.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.screens.ScreenArguments

class CompetenciesResultDetailsArguments(val id: Int, val filter: CompetencyFilter) : ScreenArguments
