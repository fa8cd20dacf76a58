/*
 * Carries the offered update into the update screen's presenter.
 */
package com.elberex.authorization.screens.update

import com.elberex.authorization.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

class UpdateArguments(val update: UpdateApkBean) : ScreenArguments
