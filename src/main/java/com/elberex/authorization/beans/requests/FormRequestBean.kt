/*
 * Server response wrapper whose success payload is a FormBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean

class FormRequestBean : BaseElberexBean<FormBean, Any>()
