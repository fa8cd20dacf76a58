/*
 * Carries the ResultType the material list screen gets as its filter.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class MaterialListArguments(val filter: ResultType) : ScreenArguments
