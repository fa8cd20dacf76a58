package com.elberex.myteam.screens.material_details

/** A screen whose options menu changes with its content. */
interface MenuController {
    fun invalidateOptionsMenu()
}
