/*
 * Screen arguments that pass one id to a competencies screen.
 */
package com.elberex.attestation.screens.common.competency

import com.elberex.screens.ScreenArguments

class CompetenciesArguments(val id: Int) : ScreenArguments
