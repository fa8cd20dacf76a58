/*
 * The code verification view set up for phone numbers, with its own hint and a phone keypad.
 */
package com.elberex.authorization.screens.phone

import android.text.InputType
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.CodeVerificationAndroidView

class PhoneAndroidView : CodeVerificationAndroidView(
    1,
    R.string.auth_verification_phone_hint,
    InputType.TYPE_CLASS_PHONE
)
