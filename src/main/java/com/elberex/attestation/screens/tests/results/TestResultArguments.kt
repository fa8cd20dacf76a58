/*
 * Navigation arguments: the test id and the overtime flag of its attempt.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.screens.ScreenArguments

class TestResultArguments(val testId: Int, val overtime: Boolean) : ScreenArguments
