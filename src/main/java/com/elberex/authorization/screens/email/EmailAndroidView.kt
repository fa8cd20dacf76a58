/*
 * The code verification view set up for e-mail, with its own hint and an e-mail address keyboard.
 */
package com.elberex.authorization.screens.email

import android.text.InputType
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.CodeVerificationAndroidView

class EmailAndroidView : CodeVerificationAndroidView(
    2,
    R.string.auth_verification_email_hint,
    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
)
