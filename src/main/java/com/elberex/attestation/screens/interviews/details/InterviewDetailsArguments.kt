/*
 * Carries the stored id of the interview whose details are shown.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.screens.ScreenArguments

class InterviewDetailsArguments(val id: Int) : ScreenArguments
