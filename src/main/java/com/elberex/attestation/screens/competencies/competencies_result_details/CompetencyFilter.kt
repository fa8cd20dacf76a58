package com.elberex.attestation.screens.competencies.competencies_result_details

/**
 * Which skills come first: the strongest or the weakest.
 */
enum class CompetencyFilter { Best, Worst }
