/*
 * Carries the stored id of the competency test to be taken.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.screens.ScreenArguments

class CompetencyProcessArg(val id: Int) : ScreenArguments
