package com.elberex.attestation.screens.attestation

import com.elberex.screens.ScreenArguments

/**
 * The home tab to show: "tests", "interviews" or "competencies".
 */
class AttestationTabArguments(val tab: String) : ScreenArguments
