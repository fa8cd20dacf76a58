/*
 * Server response wrapper whose success payload is a VerifyBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.authorization.beans.VerifyBean

class VerifyRequestBean : BaseElberexBean<VerifyBean, Any>()
