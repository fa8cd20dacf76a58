package com.elberex.attestation.screens.tests.process_alert

import com.elberex.screens.ScreenArguments

/**
 * type: "test" or "competency", the kind of test the alert comes before.
 */
class TestProcessAlertArguments(val id: Int, val type: String) : ScreenArguments
