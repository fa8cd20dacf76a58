/*
 * Server response wrapper whose success payload is an UpdateApkBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.authorization.beans.UpdateApkBean

class UpdateApkRequestBean : BaseElberexBean<UpdateApkBean, Any>()
