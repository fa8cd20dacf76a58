package com.elberex.myteam.screens.home

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employees.EmployeesArguments
import com.elberex.myteam.screens.employees.EmployeesScreen
import com.elberex.myteam.screens.materials.MaterialScreenArguments
import com.elberex.myteam.screens.materials.MaterialsScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The team home: the employees tab and the team's materials tab, of the current user's team or of
 * a manager's team under them.
 */
class MyTeamHomeScreen @Inject constructor(
    presenter: MyTeamHomePresenter,
    view: MyTeamHomeView,
    interactor: Interactor
) : PagerAndroidScreen<MyTeamAndroidRouter, MyTeamHomePresenter, MyTeamHomeView, Interactor, MyTeamHomeArguments>(
    presenter, view, interactor
) {

    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        arrayOf(EmployeesScreen::class.java, MaterialsScreen::class.java)

    override fun setArguments(arguments: MyTeamHomeArguments?) {
        super.setArguments(arguments)
        if (isConstructed) showArguments()
    }

    /** The pages list the team of the manager in the arguments; the pager opens their tab. */
    private fun showArguments() {
        val manager = arguments?.manager
        page(0).setArguments(EmployeesArguments(manager))
        page(1).setArguments(MaterialScreenArguments(manager?.id))
        view.scrollTo(arguments?.tab ?: MyTeamHomeArguments.EMPLOYEES)
    }

    @Suppress("UNCHECKED_CAST")
    private fun page(index: Int) = screens[index] as Screen<*, *, *, *, ScreenArguments>

    override fun construct() {
        val first = !isConstructed
        super.construct()
        if (first) showArguments()
    }
}
