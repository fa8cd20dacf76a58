/*
 * Concrete interactor that takes all its behaviour from PresentationInteractor.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationInteractor

class HtmlInteractor : PresentationInteractor()
