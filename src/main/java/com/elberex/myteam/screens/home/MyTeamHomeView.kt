/*
 * Supplies the pager screen's title from the module description, which setAnotherTeamTitle
 * replaces with a string resource resolved through the root view's context.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.screens.PagerAndroidView
import com.elberex.myteam.MyTeamModuleDescription
import com.elberex.myteam.R
import javax.inject.Inject

class MyTeamHomeView @Inject constructor(private val moduleDescription: MyTeamModuleDescription) : PagerAndroidView<MyTeamHomePresenter>() {
    override fun getTitle(): String = moduleDescription.title

    fun setAnotherTeamTitle() {
        title = root.context.getString(R.string.myteam_team_section_title_text)
    }
}
