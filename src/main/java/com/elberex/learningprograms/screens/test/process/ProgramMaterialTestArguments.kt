/*
 * Carries the id of the material whose test is being taken.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.screens.ScreenArguments

class ProgramMaterialTestArguments(val materialId: Int) : ScreenArguments
