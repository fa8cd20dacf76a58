package com.elberex.authorization.beans

import com.google.gson.annotations.SerializedName

/**
 * Answer to a code request: seconds until a new code may be asked for, and whether this code is new.
 */
class VerifyBean(
    @SerializedName("resend_time") val resendTime: Long,
    @SerializedName("is_new_code") val isNewCode: Boolean
)
