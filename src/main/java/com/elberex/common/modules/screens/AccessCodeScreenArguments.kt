package com.elberex.common.modules.screens

import com.elberex.screens.ScreenArguments

/**
 * Attempts left and the seconds of lockout, as the server's access-code error tells them.
 */
class AccessCodeScreenArguments(var attempts: Int, var expiresIn: Int) : ScreenArguments
