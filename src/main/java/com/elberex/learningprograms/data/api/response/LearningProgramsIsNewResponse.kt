/*
 * Common API envelope whose data payload is a plain list of ints.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean

class LearningProgramsIsNewResponse : BaseElberexBean<List<Int>, Any>()
