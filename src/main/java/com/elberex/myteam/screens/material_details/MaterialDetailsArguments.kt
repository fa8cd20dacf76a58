/*
 * Carries the material to show and the manager whose team's results are listed.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.screens.ScreenArguments

class MaterialDetailsArguments(val material: MaterialListBean, val managerId: Int) : ScreenArguments
