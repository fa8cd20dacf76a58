package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.screens.ScreenArguments

/**
 * isShowBestResult: the best attempt's answers, else the last attempt's.
 */
class TestAnswersGridArguments(val id: Int, val isShowBestResult: Boolean) : ScreenArguments
