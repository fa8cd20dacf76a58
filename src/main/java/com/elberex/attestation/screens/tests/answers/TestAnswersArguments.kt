package com.elberex.attestation.screens.tests.answers

import com.elberex.screens.ScreenArguments

/**
 * Page to open first, and best or last attempt's answers.
 */
class TestAnswersArguments(val id: Int, val initialPosition: Int, val isShowBest: Boolean) : ScreenArguments
