/*
 * Server response wrapper whose success payload is a LoginBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean

class LoginRequestBean : BaseElberexBean<LoginBean, Any>()
