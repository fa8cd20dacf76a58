/*
 * Carries the interview's name, shown as-is on the result screen.
 */
package com.elberex.attestation.screens.interviews.result

import com.elberex.screens.ScreenArguments

class InterviewResultArguments(val name: String) : ScreenArguments
