package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.certification.data.answers.Answer
import java.util.LinkedList

/**
 * The answers of a competency test's last attempt, a cell each.
 */
class CompetencyAnswersGrid(val name: String?, val answers: LinkedList<Answer>, val noAttempts: Boolean)
