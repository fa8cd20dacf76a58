/*
 * An interactor with no members, used to assemble SupportScreen.
 */
package com.elberex.core.screens.contact_support

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class SupportInteractor @Inject constructor() : Interactor()
