package com.elberex.core.module.accesscode.modules

import com.elberex.core.screens.BaseRouter

/**
 * The access-code screen is opened by any module's router, through BaseRouter.
 */
typealias AccessCodeRouter = BaseRouter
