/*
 * Immutable snapshot of a stored competency test for the details screen, built by
 * CompetenciesDetailsInteractor.
 */
package com.elberex.attestation.screens.competencies.competenies_details

class CompetencyDetails(
    val name: String,
    val description: String,
    val questionCount: Int,
    val timeLimit: Int,
    val currentTurn: Int,
    val turnsCount: Int,
    val isNew: Boolean
)
