/*
 * MaterialsTabletScreen splits this into arguments for both of its panes.
 */
package com.elberex.learn.screens.materials

import com.elberex.screens.ScreenArguments

class SectionArguments(val isAvailable: Boolean, val trainingId: Int, val sectionId: Int, val materialId: Int) : ScreenArguments
