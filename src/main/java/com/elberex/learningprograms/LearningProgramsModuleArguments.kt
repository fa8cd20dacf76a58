/*
 * Carries a learning program id and a home-screen skip flag as module arguments.
 */
package com.elberex.learningprograms

import com.elberex.modules.ModuleArguments

class LearningProgramsModuleArguments(

        val learningProgramId: Int,

        val isSkipHomeScreen: Boolean = false
) : ModuleArguments
