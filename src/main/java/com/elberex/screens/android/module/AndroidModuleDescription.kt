package com.elberex.screens.android.module

/**
 * How a module shows in the drawer: its id, title, icon and the number of new materials it has.
 */
interface AndroidModuleDescription {
    val id: Int
    val title: String
    val drawable: Int
    val newMaterialsCount: Int
}
