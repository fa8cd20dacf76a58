package com.elberex.profile.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean

/**
 * The answer to a profile change: the profile as it is now.
 */
class ChangeProfileResponse : BaseElberexBean<ProfileBean, Any>()
