package com.elberex.finaltest.screens.common_test

import com.elberex.screens.ScreenArguments

/**
 * The test to run or show: a final test's training id or an attestation test's id.
 */
class TestArguments(val id: Int) : ScreenArguments
