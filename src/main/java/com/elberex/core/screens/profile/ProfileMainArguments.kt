/*
 * Profile screen arguments carrying the tab to open; the tab may be null.
 */
package com.elberex.core.screens.profile

import com.elberex.screens.ScreenArguments

class ProfileMainArguments(val profileTab: ProfileModuleArguments.ProfileTab?) : ScreenArguments
