/*
 * Carries the stored id of the test whose details are shown.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.screens.ScreenArguments

class TestDetailsArguments(val id: Int) : ScreenArguments
